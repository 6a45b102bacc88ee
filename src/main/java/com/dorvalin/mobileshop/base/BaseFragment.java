/*
 * Casts the host activity to BaseActivity; any other host makes the cast throw.
 */
package com.dorvalin.mobileshop.base;

import android.support.v4.app.Fragment;

/**
 * Fragment基类：取得所在的BaseActivity
 */
public class BaseFragment extends Fragment {

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}
}
