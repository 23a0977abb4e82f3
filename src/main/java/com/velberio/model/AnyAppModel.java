/*
 * Gson fills these private fields by matching JSON keys to field names, so renaming a field breaks
 * parsing. Every value, price and rating included, is a String, and keys absent from the JSON stay
 * null.
 */
package com.velberio.model;

/**
 * An app as the store lists it; the fields are named as the JSON keys.
 */
public class AnyAppModel {

	private String product_id;
	private String name;
	private String price;
	/**
	 * Activity_AppDescription parses this string as a float for its rating bar.
	 */
	private String rating;
	private String avg_rating;
	private String brief_description;
	private String thumbnail;
	private String vendor;
	private String category;
	private String description;

	public String getProduct_id() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getRating() {
		return rating;
	}

	public String getAvg_rating() {
		return avg_rating;
	}

	public String getBrief_description() {
		return brief_description;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getVendor() {
		return vendor;
	}

	public String getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}
}
