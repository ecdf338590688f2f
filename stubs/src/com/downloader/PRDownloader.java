// Replacement for the PRDownloader library: downloads a URL to dirPath/fileName over HTTP on a background thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PRDownloader {

	public static Builder download(String url, String dirPath, String fileName) {
		return new Builder(url, dirPath, fileName);
	}

	public static class Builder {
		final String url, dirPath, fileName;

		Builder(String url, String dirPath, String fileName) {
			this.url = url;
			this.dirPath = dirPath;
			this.fileName = fileName;
		}

		public Request build() {
			return new Request(this);
		}
	}

	public static class Request {
		private final Builder b;
		private final Handler main = new Handler(Looper.getMainLooper());

		Request(Builder b) {
			this.b = b;
		}

		/**
		 * Unlike PRDownloader, whose start returns a download id that pause, resume and cancel use
		 * and which needs PRDownloader.initialize first, this stub needs no setup, returns nothing
		 * and runs each request on a new thread.
		 */
		public void start(final OnDownloadListener listener) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Error error = download();
					main.post(new Runnable() {
						@Override
						public void run() {
							if (listener == null) {
								return;
							}
							if (error == null) {
								listener.onDownloadComplete();
							} else {
								listener.onError(error);
							}
						}
					});
				}
			}).start();
		}

		private Error download() {
			HttpURLConnection conn = null;
			File dir = new File(b.dirPath);
			File part = new File(dir, b.fileName + ".temp");
			try {
				dir.mkdirs();
				conn = (HttpURLConnection) new URL(b.url).openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				int code = conn.getResponseCode();
				if (code < 200 || code >= 300) {
					return new Error("HTTP " + code);
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				File target = new File(dir, b.fileName);
				target.delete();
				if (!part.renameTo(target)) {
					return new Error("cannot write " + target);
				}
				return null;
			} catch (IOException e) {
				part.delete();
				return new Error(e.toString());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
