/*
 * Opens MainActivity against the server, waits until the home tab is filled, then prints to
 * standard output the visible texts under the fragment container and the footer bar, the banner
 * page count and the grid cell count. Each grid cell is then built fresh through the adapter's
 * getView and its texts are printed. collectTexts does not walk into the grid, so cells are not
 * printed twice.
 */
package com.dorvalin.mobileshop;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.MyGridView;

import org.junit.Test;

/**
 * The start (see README): the ShopLevel replacement and, in Robolectric, MainActivity; prints what the home
 * screen shows once its requests are answered, then ends. Left out of the ordinary test run.
 */
public class StartHome extends ShopTestBase {

	@Test
	public void start() {
		final MainActivity main = open(MainActivity.class);
		waitForHome(main);
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
		MyGridView grid = (MyGridView) main.findViewById(R.id.gv_product);
		StringBuilder texts = new StringBuilder();
		collectTexts(main.findViewById(R.id.fragment_container), texts);
		collectTexts(main.findViewById(R.id.footer_bar), texts);
		System.out.println("Home screen texts:" + texts);
		System.out.println("Banner pages: " + banner.getAdapter().getCount());
		System.out.println("Grid cells: " + grid.getAdapter().getCount());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			StringBuilder cell = new StringBuilder();
			collectTexts(grid.getAdapter().getView(i, null, grid), cell);
			System.out.println("  cell " + (i + 1) + ":" + cell);
		}
	}

	/**
	 * Depth-first walk. An invisible or gone view hides its whole subtree. Empty TextViews,
	 * including subclasses such as EditText and Button, add nothing.
	 */
	private static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup && !(view instanceof MyGridView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
