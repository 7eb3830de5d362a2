package com.zaldefen.lan.entity;

/**
 * A file on the device and the local path it is downloaded to.
 */
public class DownloadInfo {

	/**
	 * Both fields start null; the setters take any value, null included.
	 */
	protected String filename;

	protected String savepath;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getSavepath() {
		return savepath;
	}

	public void setSavepath(String savepath) {
		this.savepath = savepath;
	}
}
