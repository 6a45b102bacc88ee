package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dorvalin.djhyuan.R;
import com.google.gson.JsonElement;
import com.dorvalin.mobileshop.base.MyGridView;
import com.dorvalin.mobileshop.fragment.HomeFragment;

import org.junit.Test;

public class MainActivityTest extends ShopTestBase {

	@Test
	public void opensOnHomeTabWithFourTabs() {
		MainActivity main = open(MainActivity.class);
		RadioGroup footer = (RadioGroup) main.findViewById(R.id.footer_bar);
		assertEquals(4, footer.getChildCount());
		assertEquals(R.id.rb_home, footer.getCheckedRadioButtonId());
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
		assertEquals(banners, ((LinearLayout) main.findViewById(R.id.ll_point)).getChildCount());
		int tiles = 0;
		for (JsonElement ad : server.data().getAsJsonArray("ads")) {
			if ("sellerGoodsList.action".equals(ad.getAsJsonObject().get("actUrl").getAsString())) {
				tiles++;
			}
		}
		assertEquals(tiles - 3, grid.getAdapter().getCount());
	}
}
