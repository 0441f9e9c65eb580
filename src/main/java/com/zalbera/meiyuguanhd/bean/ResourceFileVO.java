/*
 * One file of a resource; VideoPlayerActivity appends fileUrl of the first file to
 * Constants.SERVICE_URL to play it.
 */
package com.zalbera.meiyuguanhd.bean;

import java.io.Serializable;

public class ResourceFileVO implements Serializable {
	private String fileUrl;
	private String audioUrl;

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
}
