package cn.melvirio.haidaisi.service.downloader;

/**
 * Reports the number of bytes downloaded so far.
 */
public interface DownloadProgressListener {
	void onDownloadSize(int size);
}
