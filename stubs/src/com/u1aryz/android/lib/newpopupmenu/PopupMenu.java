// Plain stand-in for the newpopupmenu library's PopupMenu: the app only implements its listener.
package com.u1aryz.android.lib.newpopupmenu;

public class PopupMenu {

	public interface OnItemSelectedListener {
		void onItemSelected(MenuItem item);
	}
}
