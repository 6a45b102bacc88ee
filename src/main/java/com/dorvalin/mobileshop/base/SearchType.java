/*
 * An immutable pair of a display title and an int id, set once in the constructor.
 */
package com.dorvalin.mobileshop.base;

public class SearchType {
	private String title;
	private int strId;

	public SearchType(String title, int strId) {
		this.title = title;
		this.strId = strId;
	}

	public String getTitle() {
		return title;
	}

	public int getStrId() {
		return strId;
	}
}
