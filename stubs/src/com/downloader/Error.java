// Replacement for the PRDownloader library: what went wrong in a download.
package com.downloader;

public class Error {

	private final boolean serverError;
	private final boolean connectionError;
	private final String message;

	Error(boolean serverError, boolean connectionError, String message) {
		this.serverError = serverError;
		this.connectionError = connectionError;
		this.message = message;
	}

	public boolean isServerError() {
		return serverError;
	}

	public boolean isConnectionError() {
		return connectionError;
	}

	public String getMessage() {
		return message;
	}
}
