package com.dorvalin.mobileshop;

import static org.junit.Assert.*;

import android.widget.RadioGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest {
	@Test
	public void opens() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup g = a.findViewById(com.dorvalin.djhyuan.R.id.footer_bar);
		assertEquals(4, g.getChildCount());
		assertEquals(com.dorvalin.djhyuan.R.id.rb_home, g.getCheckedRadioButtonId());
	}
}
