/*
 * Holds one navigation group: a name, an int icon, a url, an isExternal flag kept as a String, a
 * popup title and text, and a list of NavChildtem children, each read and assigned through its own
 * getter and setter.
 */
package com.sydetix.beats.model;

import java.util.ArrayList;

public class NavGroupItem {

	/**
	 * An int, so it reads 0 until setIcons is called.
	 */
	private int icons;
	private String Name;
	private String url;
	private String isExternal;
	private String popupText;
	private  String popupTitle;
	/**
	 * getItems hands back this same ArrayList, not a copy, so adding to it changes the group. It
	 * is null until setItems is called.
	 */
	private ArrayList<NavChildtem> Items;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public ArrayList<NavChildtem> getItems() {
		return Items;
	}

	public void setItems(ArrayList<NavChildtem> items) {
		Items = items;
	}

	public int getIcons() {
		return icons;
	}

	public void setIcons(int icons) {
		this.icons = icons;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsExternal() {
		return isExternal;
	}

	public void setIsExternal(String isExternal) {
		this.isExternal = isExternal;
	}

	public String getPopupText() {
		return popupText;
	}

	public void setPopupText(String popupText) {
		this.popupText = popupText;
	}
	public String getPopupTitle() {
		return popupTitle;
	}

	public void setPopupTitle(String popupTitle) {
		this.popupTitle = popupTitle;
	}
}
