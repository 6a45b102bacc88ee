/*
 * Shows the activity_pinglun layout under a fixed title and has no further behavior.
 */
package com.dorvalin.mobileshop.person;

import android.os.Bundle;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;

public class PinglunActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
		setTitle("商品评论");
	}
}
