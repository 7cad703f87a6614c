/*
 * Plain serializable holder for a screenshot request's id, target URL, embedded flag and URL
 * blacklist, filled and read through its accessors.
 */
package br.org.belrovik.screenshotServiceConnector.entity;

import java.io.Serializable;
import java.util.List;

public class ScreenshotConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String url;

	/**
	 * A Boolean wrapper, so it stays null until set.
	 */
	private Boolean embbeded;

	private List<String> blackListUrls;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Boolean getEmbbeded() {
		return embbeded;
	}

	public void setEmbbeded(Boolean embbeded) {
		this.embbeded = embbeded;
	}

	public List<String> getBlackListUrls() {
		return blackListUrls;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show here.
	 */
	public void setBlackListUrls(List<String> blackListUrls) {
		this.blackListUrls = blackListUrls;
	}

	@Override
	public String toString() {
		// Null fields print as null.
		return "ScreenshotConfiguration{" +
				"id=" + id +
				", url=" + url +
				", embbeded=" + embbeded +
				", blackListUrls=" + blackListUrls +
				'}';
	}
}
