package com.sydetix.beats.model;

/**
 * A row of the subscription option lists (OptAdapter, OptAdapterSubs).
 */
public class ProfileChildtem {

	private String title;
	private String description;
	private String imageUrl;
	private int icon;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getIcon() {
		return icon;
	}
}
