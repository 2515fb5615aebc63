/*
 * Represents an image attachment stored through ORMLite; its remote URL is imageSrc, and its local
 * path comes from that URL through UrlImageViewHelper, so the same URL always maps to the same
 * file.
 */
package com.selsario.digit.downloader;

import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.Serializable;

public class Image extends Attachment implements Serializable {
	private static final long serialVersionUID = -3126009221610879019L;
	public static final String FIELD_ID = "id";
	public static final String FIELD_IMAGESRC = "imageSrc";

	/**
	 * generatedId makes ORMLite assign row as the primary key on insert.
	 */
	@DatabaseField(generatedId = true)
	int row;
	@DatabaseField(canBeNull = false, columnName = FIELD_ID)
	private String id = "";
	@DatabaseField(canBeNull = false, columnName = FIELD_IMAGESRC)
	private String imageSrc = "";

	public static final String DB_NAME = "image";

	public Image() {
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public String getRemoteUrl() {
		return imageSrc;
	}

	@Override
	public String getLocalFile() {
		return UrlImageViewHelper.getFilenameForUrl(getRemoteUrl());
	}

	@Override
	public boolean isDownloaded() {
		// A missing file means not downloaded; an existing file is still checked by
		// DownloaderHelper2 against the URL before it counts as downloaded.
		String filepath = getLocalFile();
		File file = new File(filepath);
		if (file.exists()) {
			return DownloaderHelper2.isDownloaded(getRemoteUrl(),
					getLocalFile());
		} else {
			return false;
		}

	}
}
