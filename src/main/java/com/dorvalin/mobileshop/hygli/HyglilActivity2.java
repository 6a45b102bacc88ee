/*
 * Shows five summed price totals for the seller id passed in the launching Intent, fetched by POST
 * from a sales-statistics endpoint for one chosen user category. onCreate sets category A and
 * builds the drop-down menu, then makes the first request. Each menu pick stores a new category in
 * selectUserType and calls initfirstView again. On success, the callback sums five totals over all
 * result rows and rebuilds ll_listjiage. Tapping tv_yhu hides that list until a category is picked
 * again.
 */
package com.dorvalin.mobileshop.hygli;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.DjhyuanListBean;
import com.dorvalin.mobileshop.bean.PriceTotalBean;
import com.dorvalin.mobileshop.ui.PopMenu;
import com.dorvalin.zydroid.util.ZyInjector;

@SuppressLint("NewApi")
public class HyglilActivity2 extends BaseActivity implements View.OnClickListener{
	@ZyInjector(id=R.id.lt_gjhyuan,click="onClick")
	private LinearLayout lt_gjhyuan;
	@ZyInjector(id = R.id.tv_gjhyuan)
	private TextView tv_gjhyuan;
	@ZyInjector(id = R.id.view_gjhyuan)
	private View view_gjhyuan;
	@ZyInjector(click="onClick",id=R.id.tv_yhu)
	private TextView tv_yhu;
	@ZyInjector(id = R.id.view_yhu)
	private View view_yhu;
	@ZyInjector(id = R.id.ll_prd_pingjia)
	private TextView ll_prd_pingjia;
	private AdapterView.OnItemClickListener popmenuItemClickListener;
	private PopMenu popMenu;
	@ZyInjector(click="onClick",id=R.id.ll_prd_xiangqing)
	private LinearLayout ll_prd_xiangqing;
	DjhyuanListBean djhyuan_bean;
	@ZyInjector(id = R.id.ll_listjiage)
	private LinearLayout ll_listjiage;
	/**
	 * Menu labels; each index matches a case in the menu listener's switch, and the picked label
	 * is copied into tv_gjhyuan.
	 */
	private String[] strsearch = { "A型经销商", "B型经销商", "用户","总计" };
	/**
	 * Read only by initfirstView to choose the request parameters, so it must be set before each
	 * call; with NOSELECT no userType or path is added.
	 */
	private SELETUSERTYPE selectUserType = SELETUSERTYPE.NOSELECT;
	private int contentType = 0;
	private String id = "";
	private boolean isSencondTime = false;
	/**
	 * The five running sums live in fields, so they persist between requests and are reset at the
	 * start of each successful response.
	 */
	private double price1 = 0.0;
	private double price2 = 0.0;
	private double price3 = 0.0;
	private double price4 = 0.0;
	private double price5 = 0.0;
	public static enum SELETUSERTYPE{
		AJINGXIAOSHANG,
		BJINGXIAOSHANG,
		HUIYUAN,
		ALL,
		NOSELECT,
	}
	private HYGLITYPE hyType = HYGLITYPE.GJHYUAN;

	public static enum HYGLITYPE {
		GJHYUAN, FXSHANG, YHU;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_hygli2);
		id = getIntent().getStringExtra("id");
		if (getIntent().hasExtra("isscdtime")) {
			isSencondTime = getIntent().getBooleanExtra("isscdtime", false);
		}
		// Replaces the NOSELECT default before the first request, so the screen opens with the
		// first menu category's totals.
		selectUserType = SELETUSERTYPE.AJINGXIAOSHANG;
			// initView builds popMenu, which onClick later needs for the drop-down; the request
			// does not depend on it.
			initView();
			initfirstView(id);
		setTitle("会员管理");
	}
	/**
	 * 按所选用户类型请求价格汇总
	 * @param myid
	 */
	public void initfirstView(String myid){
		// Every category sends usersId; the two A and B dealer choices differ only by changePrice
		// 1 or 2 under userType 3.
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", myid);
		// Stays empty if no branch matches, so the request then goes to the base path without a
		// userType.
		String url = "";
        if (selectUserType==SELETUSERTYPE.AJINGXIAOSHANG) {
        	params.addBodyParameter("userType", "3");
        	params.addBodyParameter("changePrice", "1");
        	url = "/app/sellerGoodsSaleStatisticsList.action?";
		}else if(selectUserType==SELETUSERTYPE.BJINGXIAOSHANG){
			params.addBodyParameter("userType", "3");
        	params.addBodyParameter("changePrice", "2");
			url = "/app/sellerGoodsSaleStatisticsList.action?";
		}else if(selectUserType==SELETUSERTYPE.HUIYUAN){
			params.addBodyParameter("userType", "4");
			url = "/app/sellerGoodsSaleStatisticsList.action?";
		}else if(selectUserType==SELETUSERTYPE.ALL){
			// 只有店面会员下单，经销商的汇总已含其会员，故会员汇总之和即总计
			params.addBodyParameter("userType", "4");
			url = "/app/sellerGoodsSaleStatisticsList.action?";
		}
		// Paired with dismissProgress in both callbacks, so the indicator closes whether the
		// request fails or succeeds.
		showProgress();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel/" + url, params, new RequestCallBack<String>() {
					

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("getHomeItemMsg--------------------", msg);
							dismissProgress();
							// Clearing on failure keeps the previous category's totals from
							// staying on screen under the new label.
							ll_listjiage.removeAllViews();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							Log.e("getHomeItemMsg--------------------",
									response.result);
							dismissProgress();
							// If error is anything but "ok", the list is left exactly as it was
							// before this request.
							final PriceTotalBean bean = new Gson().fromJson(
									response.result, PriceTotalBean.class);
							if ("ok".equals(bean.getError())) {
								ll_listjiage.removeAllViews();
								final HygliDetailCell itemCell1 = (HygliDetailCell) LayoutInflater
										.from(HyglilActivity2.this)
										.inflate(
												R.layout.item_hygli_detail_cell,
												null);
								final HygliDetailCell itemCell2 = (HygliDetailCell) LayoutInflater
										.from(HyglilActivity2.this)
										.inflate(
												R.layout.item_hygli_detail_cell,
												null);
								final HygliDetailCell itemCell3 = (HygliDetailCell) LayoutInflater
										.from(HyglilActivity2.this)
										.inflate(
												R.layout.item_hygli_detail_cell,
												null);
								final HygliDetailCell itemCell4 = (HygliDetailCell) LayoutInflater
										.from(HyglilActivity2.this)
										.inflate(
												R.layout.item_hygli_detail_cell,
												null);
								final HygliDetailCell itemCell5 = (HygliDetailCell) LayoutInflater
										.from(HyglilActivity2.this)
										.inflate(
												R.layout.item_hygli_detail_cell,
												null);
								// Without this reset, sums from the previous request would be
								// added onto the new ones.
								price1 = 0.0;
								price2 = 0.0;
								price3 = 0.0;
								price4 = 0.0;
								price5 = 0.0;
								// Example: rows with totalPay1 of 10.0 and 5.5 give price1 15.5,
								// shown as "¥15.5"; an empty result leaves every sum at 0.0.
								for (int i = 0; i < bean.getResult().size(); i++) {
									price1 = price1+bean.getResult().get(i).getTotalPay1();
									price2 = price2+bean.getResult().get(i).getTotalPay2();
									price3 = price3+bean.getResult().get(i).getTotalPay3();
									price4 = price4+bean.getResult().get(i).getTotalPay4();
									price5 = price5+bean.getResult().get(i).getTotalPay5();
								}
								// The first two totals are labelled in ¥ and the last three in C$,
								// and cells are added in this same order.
								itemCell1.init("中国零售价总额","¥"+price1,R.drawable.zgxsjia);
								itemCell2.init("店面会员价总额","¥"+price2,com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan_night);
								itemCell3.init("北美零售价总额","C$"+price3,com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
								itemCell4.init("经销商售价总额","C$"+price4,R.drawable.jxsjia);
								itemCell5.init("返点销售价总额","C$"+price5,com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_green);
								ll_listjiage.addView(itemCell1);
								ll_listjiage.addView(itemCell2);
								ll_listjiage.addView(itemCell3);
								ll_listjiage.addView(itemCell4);
								ll_listjiage.addView(itemCell5);
							}
						}
					});
	}

	public void initView() {
		init_popMenu();
	}

	private void init_popMenu() {
		// Makes the list visible again, since tapping tv_yhu hides it, then requests the totals
		// for the chosen row.
		popmenuItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				popMenu.dismiss();
				ll_listjiage.setVisibility(View.VISIBLE);
				tv_gjhyuan.setText(strsearch[position]);
				switch (position) {
				case 0:
					selectUserType = SELETUSERTYPE.AJINGXIAOSHANG;
					initfirstView(id);
					break;
				case 1:
					selectUserType = SELETUSERTYPE.BJINGXIAOSHANG;
					initfirstView(id);
					break;
				case 2:
					selectUserType = SELETUSERTYPE.HUIYUAN;
					initfirstView(id);
					break;
				case 3:
					selectUserType = SELETUSERTYPE.ALL;
					initfirstView(id);
					break;
				// Any position past the four labels falls back to the first category.
				default:
					selectUserType = SELETUSERTYPE.AJINGXIAOSHANG;
					initfirstView(id);
					break;
				}
			}
		};
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The menu is half the screen width, e.g. 540 px on a 1080 px wide display.
		popMenu = new PopMenu(this, (int) (dm.widthPixels / 2.0));
		popMenu.addItems(strsearch);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
	}

	/**
	 * Switches the two tab indicators: GJHYUAN shows only view_gjhyuan, YHU shows only view_yhu,
	 * FXSHANG hides both.
	 */
	public void initactonStatus(HYGLITYPE hyType) {
		switch (hyType) {
		case GJHYUAN:
			view_yhu.setVisibility(View.GONE);
			view_gjhyuan.setVisibility(View.VISIBLE);
			break;
		case FXSHANG:
			view_yhu.setVisibility(View.GONE);
			view_gjhyuan.setVisibility(View.GONE);
			break;
		case YHU:
			view_yhu.setVisibility(View.VISIBLE);
			view_gjhyuan.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Handles the tab row: one tab opens the category menu and the other hides the totals.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lt_gjhyuan:
			initactonStatus(HYGLITYPE.GJHYUAN);
			// The indicator is made visible first so the drop-down is anchored just below it.
			popMenu.showAsDropDown(view_gjhyuan);
			break;
		case R.id.tv_yhu:
			initactonStatus(HYGLITYPE.YHU);
			// The list stays hidden until a menu item is picked, because only the menu listener
			// makes it visible again.
			ll_listjiage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
