package com.obverix.reunion.home;

/**
 * One drawer row: title and icon resource id.
 */
public class NavigationDrawerItem {
	private String title;
	private int icon;

	public NavigationDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
