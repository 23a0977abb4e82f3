/*
 * One review, its name, date and text filled by Gson from the keys of the same names.
 */
package com.velberio.model;

/**
 * A review of an app.
 */
public class ReviewModel {

	private String name;
	private String date;
	private String review;

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getReview() {
		return review;
	}
}
