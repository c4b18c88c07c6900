/*
 * A plain holder of three strings with getters and setters and no checks, so each field stays null
 * until its setter is called.
 */
package com.dalriro.helpers;

/**
 * One video of the catalogue: its title, the link that is played and the preview image's URL.
 */
public class VideoHelper {

	private String title;
	private String link;
	private String preview;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}
}
