/*
 * Abstract contract for a downloadable item, exposing its local path, remote URL and download
 * status.
 */
package com.selsario.digit.downloader;

public abstract class Attachment {

	private static final long serialVersionUID = -2319097050847990694L;
	public abstract String getLocalFile();
	public abstract String getRemoteUrl();
	public abstract boolean isDownloaded();
}
