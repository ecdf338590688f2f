/*
 * Downloads one HTTP resource into a file in saveDir, splitting it into byte ranges fetched by
 * parallel threads when the server advertises range support. The constructor sends a HEAD request
 * to learn the length and Accept-Ranges; download then pre-sizes the file, starts one worker per
 * range and joins them all. Workers share the exit flag, the last error and the running byte
 * count, which append updates under the object's lock.
 */
package cn.melvirio.haidaisi.service.downloader;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into saveDir (file named after the URL's last path segment), in threadNum
 * byte ranges when the server accepts ranges, else in one stream. download() blocks.
 */
public class FileDownloader {

	private String downloadUrl;
	private File saveFile;
	private int fileSize;
	private boolean acceptRanges;
	private int threadNum;
	private volatile boolean exit;
	private int downloadSize;
	private IOException error;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) throws IOException {
		this.downloadUrl = downloadUrl;
		this.threadNum = Math.max(1, threadNum);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		String name = Uri.parse(downloadUrl).getLastPathSegment();
		// A URL with no last path segment, or an empty one, is saved under the decimal hashCode of
		// the whole URL.
		saveFile = new File(saveDir, name == null || name.length() == 0 ? String.valueOf(downloadUrl.hashCode()) : name);
		HttpURLConnection conn = open(-1, -1);
		conn.setRequestMethod("HEAD");
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("server response " + conn.getResponseCode());
		}
		// getContentLength gives -1 when the length is unknown; download then uses a single plain
		// stream.
		fileSize = conn.getContentLength();
		acceptRanges = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
		conn.disconnect();
	}

	public int getFileSize() {
		return fileSize;
	}

	public void exit() {
		exit = true;
	}

	/**
	 * Downloads the file, reporting the bytes done so far; returns that count.
	 */
	public int download(final DownloadProgressListener listener) throws Exception {
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		if (fileSize > 0) {
			file.setLength(fileSize);
		}
		file.close();
		// Ranges need a known size and server support; taking the smaller of threadNum and
		// fileSize keeps block at 1 or more. E.g. fileSize 10, threadNum 3: block 3, ranges 0-2,
		// 3-5 and 6-9, the last taking the remainder.
		int threads = fileSize > 0 && acceptRanges ? Math.min(threadNum, fileSize) : 1;
		int block = fileSize / threads;
		Thread[] workers = new Thread[threads];
		for (int i = 0; i < threads; i++) {
			final int start = i * block;
			// With one thread end is -1, so open sends no Range header and the whole body is
			// written from offset 0.
			final int end = threads == 1 ? -1 : (i == threads - 1 ? fileSize : start + block) - 1;
			workers[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						fetch(start, end, listener);
					} catch (IOException e) {
						// A failing worker records its error and sets exit, which stops the other
						// read loops; download rethrows it after all joins, and if several fail
						// the last write wins.
						error = e;
						exit = true;
					}
				}
			});
			workers[i].start();
		}
		for (Thread t : workers) {
			t.join();
		}
		if (error != null) {
			throw error;
		}
		return downloadSize;
	}

	private void fetch(int start, int end, DownloadProgressListener listener) throws IOException {
		HttpURLConnection conn = open(start, end);
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new IOException("server response " + code);
		}
		InputStream in = conn.getInputStream();
		RandomAccessFile file = new RandomAccessFile(saveFile, "rwd");
		file.seek(Math.max(start, 0));
		byte[] buf = new byte[8192];
		int n;
		try {
			// exit is checked before each read, so exit() or a failed worker stops the loop after
			// the current buffer.
			while (!exit && (n = in.read(buf)) != -1) {
				file.write(buf, 0, n);
				append(n, listener);
			}
		} finally {
			file.close();
			in.close();
			conn.disconnect();
		}
	}

	private synchronized void append(int n, DownloadProgressListener listener) {
		downloadSize += n;
		if (listener != null) {
			listener.onDownloadSize(downloadSize);
		}
	}

	private HttpURLConnection open(int start, int end) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(15000);
		// Only a non-negative range with end at or past start adds the header; end -1 asks for the
		// whole resource.
		if (end >= start && start >= 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		}
		return conn;
	}
}
