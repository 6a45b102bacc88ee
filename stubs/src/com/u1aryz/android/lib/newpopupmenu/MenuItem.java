// Plain stand-in for the newpopupmenu library's MenuItem.
package com.u1aryz.android.lib.newpopupmenu;

public class MenuItem {

	private int itemId;

	public int getItemId() {
		return itemId;
	}
}
