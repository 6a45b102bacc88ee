/*
 * Base screen for the app. Overriding setContentView makes inflating a layout also initialise the
 * shared image loader once, inject every @ZyInjector field and show the action bar up arrow. A
 * subclass must call setContentView before using its injected fields. canHomefinish toggles both
 * the up arrow and whether onOptionsItemSelected closes the screen. One progress dialog per screen
 * is created lazily by showProgress and hidden by dismissProgress.
 */
package com.dorvalin.mobileshop.base;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import com.dorvalin.zydroid.util.ZyInjector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 所有界面的基类：注入@ZyInjector控件、进度框、界面跳转、标题栏返回键
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Created on the first showProgress and reused afterwards.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Read by both setContentView and onOptionsItemSelected, so the arrow's visibility and its
	 * behaviour stay in step.
	 */
	private boolean homeFinish = true;

	@Override
	public void setContentView(int layoutResID) {
		// ImageLoader is a process-wide singleton. This guard makes the first screen that sets a
		// layout initialise it with default settings, before adapters such as HomePdtAdapter call
		// displayImage.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		super.setContentView(layoutResID);
		// Must follow super.setContentView, because findViewById finds nothing before the layout
		// exists.
		injectViews();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(homeFinish);
		}
	}

	private void injectViews() {
		// getDeclaredFields returns only one class's own fields, so the loop walks from the
		// runtime class up to, but not including, BaseActivity; annotated fields in intermediate
		// superclasses are injected too.
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ZyInjector injector = field.getAnnotation(ZyInjector.class);
				if (injector == null) {
					continue;
				}
				try {
					// If the id is not in this layout, the field is set to null, and a non-empty
					// click then fails on setOnClickListener, which surfaces as the
					// RuntimeException naming the field.
					View view = findViewById(injector.id());
					field.setAccessible(true);
					field.set(this, view);
					if (!"".equals(injector.click())) {
						// getMethod finds only public methods, inherited ones included, that take
						// exactly one View; the lookup uses the class that declares the field.
						final Method method = c.getMethod(injector.click(), View.class);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// The method is invoked on this activity, and any reflection
									// failure is rethrown unchecked.
									method.invoke(BaseActivity.this, v);
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
							}
						});
					}
				} catch (Exception e) {
					throw new RuntimeException("ZyInjector: " + field.getName(), e);
				}
			}
		}
	}

	/** 标题栏返回键是否关闭界面 */
	public void canHomefinish(boolean isFinish) {
		// The flag is stored for setContentView to apply later, and an action bar that already
		// exists is updated at once.
		homeFinish = isFinish;
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(isFinish);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks the up press as handled; with homeFinish false the press falls
		// through to the default handling.
		if (item.getItemId() == android.R.id.home && homeFinish) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		// While the activity is finishing, the dialog is still created but not shown.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		// Does nothing when the dialog was never created or is not showing, so callbacks can call
		// it unconditionally.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds an explicit intent with context as its source; this activity performs the start.
	 */
	public void baseStartActivity(Context context, Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	public void baseStartActivity(Intent intent) {
		startActivity(intent);
	}
}
