/*
 * Checks the main screen's four-tab footer and the home tab, which fills its banner pager, page
 * dots and product grid from the stub server's ads and news. Tests change that data before opening
 * the screen and wait for the logged answers before asserting. They also check that the back key
 * returns to the home tab.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dorvalin.djhyuan.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dorvalin.mobileshop.base.MyGridView;
import com.dorvalin.mobileshop.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends ShopTestBase {

	@Test
	public void opensOnHomeTabWithFourTabs() {
		MainActivity main = open(MainActivity.class);
		RadioGroup footer = (RadioGroup) main.findViewById(R.id.footer_bar);
		assertEquals(4, footer.getChildCount());
		assertEquals(R.id.rb_home, footer.getCheckedRadioButtonId());
		// The home tab's fragment is in place as soon as the activity is set up.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
	}

	@Test
	public void homeFillsFromTheServer() {
		final MainActivity main = open(MainActivity.class);
		waitForHome(main);
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
		MyGridView grid = (MyGridView) main.findViewById(R.id.gv_product);
		int banners = banner.getAdapter().getCount();
		assertTrue(banners > 0);
		// Each banner page gets exactly one dot in ll_point.
		assertEquals(banners, ((LinearLayout) main.findViewById(R.id.ll_point)).getChildCount());
		int tiles = 0;
		for (JsonElement ad : server.data().getAsJsonArray("ads")) {
			if ("sellerGoodsList.action".equals(ad.getAsJsonObject().get("actUrl").getAsString())) {
				tiles++;
			}
		}
		// Every ad whose actUrl is sellerGoodsList.action counts as a tile, but the grid holds
		// three fewer; eight such ads would give five grid entries.
		assertEquals(tiles - 3, grid.getAdapter().getCount());
	}

	@Test
	public void onlyTheBackKeyTakesAnotherTabHome() {
		logIn("4", "会员李四", 4);
		MainActivity main = open(MainActivity.class);
		RadioGroup footer = (RadioGroup) main.findViewById(R.id.footer_bar);
		click(main.findViewById(R.id.rb_person));
		// Volume up is not consumed and leaves the person tab selected.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(R.id.rb_person, footer.getCheckedRadioButtonId());
		// Back is consumed and switches the footer to the home tab.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(R.id.rb_home, footer.getCheckedRadioButtonId());
	}

	/** No banner entry and a single tile: home stays up with nothing to page through or tap. */
	@Test
	public void homeStaysUpWithoutBannersAndWithTooFewTiles() {
		server.data().add("news", new JsonArray());
		JsonArray ads = server.data().getAsJsonArray("ads");
		// Removing index 1 until two entries remain keeps only the first and last ads.
		while (ads.size() > 2) {
			ads.remove(1);
		}
		MainActivity main = open(MainActivity.class);
		// One news log and two home-item logs show that both home requests have answered before
		// the empty state is checked.
		waitUntil(() -> ShadowLog.getLogsForTag("newsShopListTopN").size() == 1 && ShadowLog.getLogsForTag("getHomeItemMsg").size() == 2);
		assertNull(((ViewPager) main.findViewById(R.id.viewpager)).getAdapter());
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.ll_point)).getChildCount());
		click(main.findViewById(R.id.ft_homea));
		// Tapping the tile area starts no activity, so no intent is queued.
		assertNull(nextStarted(main));
	}
}
