package com.velberio.model;

/**
 * An app with an update, as the update list sends it.
 */
public class ListUpdateModel {

	private String product_id;
	private String name;
	private String price;
	private String rating;
	private String brief_description;
	private String thumbnail;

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

	public String getBrief_description() {
		return brief_description;
	}

	public String getThumbnail() {
		return thumbnail;
	}

}
