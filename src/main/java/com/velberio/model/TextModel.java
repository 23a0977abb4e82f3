/*
 * A store text page, filled by Gson from the title and page_text keys.
 */
package com.velberio.model;

/**
 * A text page of the store, its page_text in HTML.
 */
public class TextModel {

	private String title;
	private String page_text;

	public String getTitle() {
		return title;
	}

	public String getPage_text() {
		return page_text;
	}
}
