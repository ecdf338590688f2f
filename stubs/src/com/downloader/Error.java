// Replacement for the PRDownloader library: what went wrong in a download.
package com.downloader;

public class Error {

	private final String message;

	Error(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
