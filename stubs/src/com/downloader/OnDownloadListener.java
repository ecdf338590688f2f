// Replacement for the PRDownloader library: the result callback of a download (main thread).
package com.downloader;

public interface OnDownloadListener {

	void onDownloadComplete();

	void onError(Error error);
}
