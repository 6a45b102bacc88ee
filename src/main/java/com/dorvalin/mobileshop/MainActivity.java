/*
 * Hosts the app's main screen, where a footer radio group swaps one fragment at a time into
 * fragment_container and checkId records which tab is currently shown. The search, person and cart
 * tabs need a stored userid. Without one, the listener remembers the requested tab in
 * loginCheckId, opens the login screen and falls back to home; onResume then re-selects that tab
 * once a userid exists. A "QIEHUAN" broadcast jumps straight to the search tab. The back key
 * returns other tabs to home and exits from home on a double press. Every resume also asks the
 * server whether the installed version must be updated.
 */
package com.dorvalin.mobileshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.navisdk.BNaviEngineManager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.ApkVersionBean;
import com.dorvalin.mobileshop.fragment.GwucheFragment;
import com.dorvalin.mobileshop.fragment.HomeFragment;
import com.dorvalin.mobileshop.fragment.NewFragment;
import com.dorvalin.mobileshop.fragment.PersonFragment;
import com.dorvalin.mobileshop.fragment.SearchFragment;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.Update;
import com.dorvalin.mobileshop.util.VersionManager;
import com.dorvalin.zydroid.util.ZyInjector;

public class MainActivity extends  BaseActivity implements
		View.OnClickListener {


	/**
	 * Fields are filled by ZyInjector from the layout ids. The click targets route to onClick,
	 * which has no cases, so tab switching is done by the footer bar's checked-change listener
	 * instead.
	 */
	@ZyInjector(id = R.id.footer_bar)
	private RadioGroup mFooterBar;
	@ZyInjector(id = R.id.rb_search,click="onClick")
	private RadioButton rb_search;
	@ZyInjector(id = R.id.rb_home,click="onClick")
	private RadioButton rb_home;
	@ZyInjector(id = R.id.rb_gwche,click="onClick")
	private RadioButton rb_gwche;
	@ZyInjector(id = R.id.rb_person,click="onClick")
	private RadioButton rb_person;

	/**
	 * Fragments are created lazily and then reused, so each tab keeps a single instance across
	 * switches.
	 */
	private HomeFragment homeFragment;// 首页
	public SearchFragment searchFragment;// 搜索
	private NewFragment newFragment;// 最新活动
	private PersonFragment personFragment;// 个人中心
	private GwucheFragment gwucheFragment;// 购物车
	private long mExitTime;
	/**
	 * Holds the radio id of the tab on screen, so re-selecting the same tab does not replace a
	 * fragment with itself.
	 */
	public int checkId;
	/**
	 * A value of 0 means no tab is waiting for a login; onResume consumes it and resets it.
	 */
	private int loginCheckId;// 登录后要打开的页签
	BroadcastReceiver bcr;

	private boolean mIsEngineInitSuccess = false;
	/**
	 * Only a successful start flips the flag; start and fail callbacks leave it as it was.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			//百度导航引擎初始化成功
			mIsEngineInitSuccess = true;
		}
		public void engineInitStart() {
		}
		public void engineInitFail() {
		}
	};


	/**
	 * Returns the external storage root only when storage is mounted, otherwise null, so callers
	 * must handle null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		canHomefinish(false);


		// Shows the search tab without the login check the tab listener applies.
		bcr = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction tran = manager.beginTransaction();
				if (searchFragment == null) {
					searchFragment = new SearchFragment();
				}
				tran.replace(R.id.fragment_container, searchFragment);
				tran.commit();
				// checkId is set before the button is checked. When the group's listener fires for
				// that change, it finds search already current and does not commit a second
				// replace.
				checkId = R.id.rb_search;
				rb_search.setChecked(true);
				rb_person.setChecked(false);
			}
		};
		IntentFilter filter = new IntentFilter();

		filter.addAction("QIEHUAN");
		// Registered for the activity's lifetime and paired with unregisterReceiver in onDestroy.
		registerReceiver(bcr, filter);


		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction tran = manager.beginTransaction();
		// A just-begun transaction holds no operations, so the test really turns on
		// savedInstanceState. Home is added only on first creation; after recreation the fragment
		// manager restores the earlier fragments, and homeFragment stays null until home is picked
		// again.
		if (tran.isEmpty() && savedInstanceState == null) {
			homeFragment = new HomeFragment();
			tran.add(R.id.fragment_container, homeFragment);
			tran.commit();
		}

		mFooterBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction tran = manager.beginTransaction();
				// Read on every tab change; a null or empty userid counts as not logged in.
				String userid=SharePreferenceUtil.getSharedStringData(getApplicationContext(), "userid");
				switch (id) {
					case R.id.rb_home:
						if (checkId != R.id.rb_home) {
							if (homeFragment == null) {
								homeFragment = new HomeFragment();
							}
							tran.replace(R.id.fragment_container, homeFragment);
							tran.commit();
						}
						checkId = R.id.rb_home;
						break;

					case R.id.rb_search:
						if(userid!=null&&!"".equals(userid)){
							if (checkId != R.id.rb_search) {
								if (searchFragment == null) {
									searchFragment = new SearchFragment();
								}
								tran.replace(R.id.fragment_container, searchFragment);
								tran.commit();
							}
							checkId = R.id.rb_search;
						}else{
							// Example: on home, tapping cart while logged out stores rb_gwche,
							// opens login and checks home again. Checking home re-enters this
							// listener, which finds checkId already rb_home and commits nothing.
							loginCheckId = id;
							baseStartActivity(MainActivity.this, LoginActivity.class);
							mFooterBar.check(R.id.rb_home);
						}
						break;
					case R.id.rb_person:
						if(userid!=null&&!"".equals(userid)){
							if (checkId != R.id.rb_person) {
								if (personFragment == null) {
									personFragment = new PersonFragment();
								}

								tran.replace(R.id.fragment_container, personFragment);
								tran.commit();
							}
							checkId = R.id.rb_person;
						}else{
							loginCheckId = id;
							baseStartActivity(MainActivity.this, LoginActivity.class);
							mFooterBar.check(R.id.rb_home);
						}
						break;
					case R.id.rb_gwche:
						if(userid!=null&&!"".equals(userid)){
							if (checkId != R.id.rb_gwche) {
								if (gwucheFragment == null) {
									gwucheFragment = new GwucheFragment();
								}
								tran.replace(R.id.fragment_container, gwucheFragment);
								tran.commit();
							}
							checkId = R.id.rb_gwche;
						}else{
							loginCheckId = id;
							baseStartActivity(MainActivity.this, LoginActivity.class);
							mFooterBar.check(R.id.rb_home);
						}

						break;

				}
			}
		});


	}



	/**
	 * Returns true whenever the back key is handled here, so the system does not also close the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean b = true;
		if(mFooterBar.getCheckedRadioButtonId()==R.id.rb_home){

			if (keyCode == KeyEvent.KEYCODE_BACK) {

					// Two presses within 2000 ms exit. Example: a press at t=10000 shows the toast
					// and stores the time; a press at t=11500 gives 1500 ≤ 2000 and exits.
					if ((System.currentTimeMillis() - mExitTime) > 2000) {
						Log.e("333333", "home------------------------");
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
						mExitTime = System.currentTimeMillis();
					} else {	
						Log.e("22222", "home------------------------");
						// Finishes, brings up the launcher with a HOME intent, then System.exit(0)
						// ends the whole process.
						finish();
				        Intent intent = new Intent(Intent.ACTION_MAIN);  
				        intent.addCategory(Intent.CATEGORY_HOME);   
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
				        startActivity(intent);   
				        System.exit(0); 


					}
			} else {
				b = super.onKeyDown(keyCode, event);
			}
		
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("1111", "home------------------------");
			// Back on any other tab returns to home instead of leaving the app.
			mFooterBar.check(R.id.rb_home);
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction tran = manager.beginTransaction();
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			}
			tran.replace(R.id.fragment_container, homeFragment);
			tran.commit();		
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Matches the registerReceiver in onCreate; the receiver must be unregistered before the
		// activity is gone.
		unregisterReceiver(bcr);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// After returning from login, checking the remembered tab runs the listener, which shows
		// that tab. The id is cleared either way, so a cancelled login does not reopen the tab on
		// a later resume.
		if (loginCheckId != 0 && !"".equals(SharePreferenceUtil.getSharedStringData(this, "userid"))) {
			mFooterBar.check(loginCheckId);
		}
		loginCheckId = 0;

		checkApkVersion();
	}

	/**
	 * Posts with no parameters and parses the reply as ApkVersionBean. apkVersion is a
	 * comma-separated list of version names; if the installed name is in it, an Update is built
	 * from the server's URL and message and passed to VersionManager. Example: "1.0,1.1" with the
	 * app at "1.1" matches, giving the version name "1.1.1". Failures are only logged.
	 */
	public void checkApkVersion() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/appVersionShow.action",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("---------------------", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("payFailSubOder-----------------", responseInfo.result);
						Gson gson = new Gson();
						ApkVersionBean bean = gson.fromJson(responseInfo.result,
								ApkVersionBean.class);
						if ("ok".equals(bean.getError())) {
							boolean isMustUpdate=false;
							String[] versionArray =bean.getResult().getApkVersion().split(",");
							String appvsName = Update.getAppVersionName(MainActivity.this);
							if(versionArray.length>0){
								for (int i = 0; i < versionArray.length; i++) {
									Log.e("versionArray--------5555555---------", "dwqddasdasdasadsasd"+versionArray[i]+"---"+appvsName);
									if(appvsName.equals(versionArray[i])){
										isMustUpdate=true;
										break;
									}
								}
							}
							if(isMustUpdate){
								Log.e("payFailSubOder--------isMustUpdate---------", "dwqddasdasdasadsasd");
								Update mupdate = new Update();
								mupdate.setDownloadUrl(bean.getResult().getApkUrl());
								mupdate.setUpdateLog(bean.getResult().getApkMsg());
								mupdate.setVersionCode(10000000);

								mupdate.setVersionName(appvsName+".1");
								new VersionManager(MainActivity.this, mupdate)
										.checkAppUpdate(false);
							}else{
								Log.e("payFailSubOder--------5555555---------", "dwqddasdasdasadsasd");
							}
						}
					}
				});
	}



}
