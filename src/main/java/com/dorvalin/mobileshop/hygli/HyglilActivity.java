/*
 * Shows a member-management screen that fetches sales-total statistics and a user list from an
 * HTTP server and renders them. On start, onCreate reads the "id" extra, presets the A-type
 * category, builds the list adapter and the drop-down PopMenu in initView, then calls
 * initfirstView. initfirstView's success callback refills ll_listjiage with five price-total
 * cells. Picking a popup entry stores a new selectUserType and repeats that request. Tapping
 * tv_yhu hides the totals and loads users into the XListView through HygliAdapter, and tapping a
 * row opens HyglilActivity2 with that row's id.
 */
package com.dorvalin.mobileshop.hygli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.DjhyuanListBean;
import com.dorvalin.mobileshop.bean.DjhyuanListBean.DjhyuanInfo;
import com.dorvalin.mobileshop.bean.PriceTotalBean2;
import com.dorvalin.mobileshop.ui.PopMenu;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HyglilActivity extends BaseActivity implements OnClickListener {

	@ZyInjector(click = "onClick", id = R.id.tv_yhu)
	private TextView tv_yhu;

	/**
	 * Looked up by hand in initView rather than through the annotation, so it is null until
	 * initView runs.
	 */
	private XListView aty_prd_list;

	@ZyInjector(click = "onClick", id = R.id.lt_gjhyuan)
	private LinearLayout lt_gjhyuan;
	/**
	 * Rebuilt on every successful statistics response, hidden while the user list is shown and
	 * made visible again when a popup category is chosen.
	 */
	@ZyInjector(id = R.id.ll_listjiage)
	private LinearLayout ll_listjiage;

	@ZyInjector(click = "onClick", id = R.id.ll_prd_xiangqing)
	private LinearLayout ll_prd_xiangqing;

	@ZyInjector(id = R.id.ll_prd_pingjia)
	private LinearLayout ll_prd_pingjia;

	@ZyInjector(id = R.id.tv_gjhyuan)
	private TextView tv_gjhyuan;

	@ZyInjector(id = R.id.view_gjhyuan)
	private View view_gjhyuan;
	@ZyInjector(id = R.id.view_yhu)
	private View view_yhu;
	private PopMenu popMenu;

	private OnItemClickListener popmenuItemClickListener;

	DjhyuanListBean djhyuan_bean;

	/**
	 * The adapter is given this same list, so it is always changed in place (clear/addAll) rather
	 * than reassigned, or the adapter would keep showing the old contents.
	 */
	private List<DjhyuanInfo> hygliList = new ArrayList<DjhyuanInfo>();

	private HygliAdapter adapter;
	/**
	 * Popup labels, where the array index equals the position handled in the popup listener's
	 * switch (0 to 3). The chosen label is also copied into tv_gjhyuan.
	 */
	private String[] strsearch = { "A型经销商", "B型经销商", "用户", "总计" };

	public static enum HYGLITYPE {
		GJHYUAN, FXSHANG, YHU,
	}

	private HYGLITYPE hyType = HYGLITYPE.GJHYUAN;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.activity_hygli);
		// Becomes the usersId parameter of every request made here, and is null if the extra is
		// missing.
		id = getIntent().getStringExtra("id");
		if (getIntent().hasExtra("isscdtime")) {
			isSencondTime = getIntent().getBooleanExtra("isscdtime", false);
		}
		// Chosen before the first request so initfirstView takes the A-type branch instead of
		// leaving url empty under NOSELECT.
		selectUserType = SELETUSERTYPE.AJINGXIAOSHANG;

		// Builds the adapter and popMenu that the click handler and popup listener rely on.
		initView();
		initfirstView(id);
		setTitle("会员管理");

	}

	/**
	 * Maps selectUserType to body parameters for one shared endpoint. For example, BJINGXIAOSHANG
	 * sends userType "3" with changePrice "2", and ALL sends "3,4" with no changePrice. A progress
	 * indicator is shown, and both callbacks dismiss it.
	 */
	public void initfirstView(String myid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", myid);
		String url = "";
		if (selectUserType == SELETUSERTYPE.AJINGXIAOSHANG) {
			params.addBodyParameter("userType", "3");
			params.addBodyParameter("changePrice", "1");
			url = "/app/sellerGoodsSaleStatisticsList2.action?";
		} else if (selectUserType == SELETUSERTYPE.BJINGXIAOSHANG) {
			params.addBodyParameter("userType", "3");
			params.addBodyParameter("changePrice", "2");
			url = "/app/sellerGoodsSaleStatisticsList2.action?";
		} else if (selectUserType == SELETUSERTYPE.HUIYUAN) {
			params.addBodyParameter("userType", "4");
			url = "/app/sellerGoodsSaleStatisticsList2.action?";
		} else if (selectUserType == SELETUSERTYPE.ALL) {
			params.addBodyParameter("userType", "3,4");
			url = "/app/sellerGoodsSaleStatisticsList2.action?";
		}
		showProgress();
		HttpUtils httpUtils = new HttpUtils();
		// The relative path is appended to the base address. On failure the message is only logged
		// and the current cells stay as they are.
		httpUtils.send(HttpMethod.POST, "http://203.0.113.10:8080/ShopLevel/" + url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("getHomeItemMsg--------------------", msg);
						dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("getHomeItemMsg--------------------",
								responseInfo.result);
						dismissProgress();
						PriceTotalBean2 bean2 = new Gson().fromJson(
								responseInfo.result, PriceTotalBean2.class);
						// Cells are replaced only when the response's error field is "ok". Any
						// other value leaves the previous totals on screen.
						if ("ok".equals(bean2.getError())) {

							// Cleared first so that choosing a category again replaces the five
							// cells instead of appending another five.
							ll_listjiage.removeAllViews();

							// Inflated without a parent, so the layout's root view itself is cast
							// to HygliDetailCell and then takes its layout params from addView.
							HygliDetailCell totalItem1 = (HygliDetailCell) LayoutInflater
									.from(HyglilActivity.this).inflate(
											R.layout.item_hygli_detail_cell,
											null);
							HygliDetailCell totalItem2 = (HygliDetailCell) LayoutInflater
									.from(HyglilActivity.this).inflate(
											R.layout.item_hygli_detail_cell,
											null);
							HygliDetailCell totalItem3 = (HygliDetailCell) LayoutInflater
									.from(HyglilActivity.this).inflate(
											R.layout.item_hygli_detail_cell,
											null);
							HygliDetailCell totalItem4 = (HygliDetailCell) LayoutInflater
									.from(HyglilActivity.this).inflate(
											R.layout.item_hygli_detail_cell,
											null);
							HygliDetailCell totalItem5 = (HygliDetailCell) LayoutInflater
									.from(HyglilActivity.this).inflate(
											R.layout.item_hygli_detail_cell,
											null);

							// Each cell gets a label, "¥" followed by one of totalPay1 to
							// totalPay5, and an icon. The addView order below sets the on-screen
							// order.
							totalItem1.init("中国零售价总额", "¥"
									+ bean2.getResult().getTotalPay1(), R.drawable.zgxsjia);
							totalItem2.init("店面会员价总额", "¥"
									+ bean2.getResult().getTotalPay2(),
									com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan_night);
							totalItem3.init("北美零售价总额", "¥"
									+ bean2.getResult().getTotalPay3(),
									com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
							totalItem4.init("经销商售价总额", "¥"
									+ bean2.getResult().getTotalPay4(), R.drawable.jxsjia);
							totalItem5
									.init("返点销售价总额",
											"¥" + bean2.getResult().getTotalPay5(),
											com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_green);

							ll_listjiage.addView(totalItem1);
							ll_listjiage.addView(totalItem2);
							ll_listjiage.addView(totalItem3);
							ll_listjiage.addView(totalItem4);
							ll_listjiage.addView(totalItem5);
						}
					}
				});

	}

	public void initView() {
		aty_prd_list = (XListView) findViewById(R.id.aty_prd_list);
		adapter = new HygliAdapter(this, hygliList);
		aty_prd_list.setAdapter(adapter);

		aty_prd_list.setPullLoadEnable(false);
		aty_prd_list.setPullRefreshEnable(false);

		aty_prd_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// the list header takes position 0
				Intent it = new Intent(HyglilActivity.this,
						HyglilActivity2.class);
				it.putExtra("id", hygliList.get(position - 1).getId());
				startActivity(it);
			}
		});
		init_popMenu();
	}

	/**
	 * Builds the category listener and a popup half the screen width wide, so a 1080-pixel-wide
	 * display gives a 540-pixel popup.
	 */
	private void init_popMenu() {

		popmenuItemClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id2) {
				
				// Shows the totals again because tv_yhu hides them when the user list is loaded.
				popMenu.dismiss();
				ll_listjiage.setVisibility(View.VISIBLE);
				tv_gjhyuan.setText(strsearch[position]);
 
				// Each branch stores the category and repeats the statistics request with the same
				// id.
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

				default:

					selectUserType = SELETUSERTYPE.AJINGXIAOSHANG;
					initfirstView(id);

					break;
				}
			}
		};
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		popMenu = new PopMenu(this, (int) (dm.widthPixels / 2.0));
		popMenu.addItems(strsearch);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
	}

	/**
	 * Toggles the two indicator views under the tabs. GJHYUAN shows view_gjhyuan, YHU shows
	 * view_yhu, and FXSHANG hides both.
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
	 * Fetches the user list with userType "2" from a separate endpoint. On an "ok" response it
	 * swaps the shared list's contents and refreshes the adapter, and on failure it only logs.
	 */
	private void gethuiyuanList(String myid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", myid);
		params.addBodyParameter("userType", "2");
		showProgress();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://203.0.113.10:8080/ShopLevel//app/usersList.action?", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("getHomeItemMsg--------------------", msg);
						dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("getHomeItemMsg--------------------",
								responseInfo.result);
						dismissProgress();

						djhyuan_bean = new Gson().fromJson(
								responseInfo.result, DjhyuanListBean.class);
						if ("ok".equals(djhyuan_bean.getError())) {
							// Clears before adding so repeated taps replace the rows instead of
							// duplicating them.
							hygliList.clear();
							hygliList.addAll(djhyuan_bean.getResult());
							adapter.notifyDataSetChanged();
						}
					}
				});

	}

	public enum SELETUSERTYPE {
		AJINGXIAOSHANG, BJINGXIAOSHANG, HUIYUAN, ALL, NOSELECT
	}

	private SELETUSERTYPE selectUserType = SELETUSERTYPE.NOSELECT;

	private int contentType = 0;

	private String id = "";

	private boolean isSencondTime = false;
	private double price1 = 0F;
	private double price2 = 0F;
	private double price3 = 0F;
	private double price4 = 0F;
	private double price5 = 0F;

	/**
	 * Handles both tab clicks. lt_gjhyuan opens the category popup, whose listener triggers the
	 * request, while tv_yhu loads the user list directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.lt_gjhyuan:
			initactonStatus(HYGLITYPE.GJHYUAN);
			// Anchored below view_gjhyuan, which initactonStatus has just made visible.
			popMenu.showAsDropDown(view_gjhyuan);

			break;
		case R.id.tv_yhu:
			initactonStatus(HYGLITYPE.YHU);
			// Hides the totals so that only the user list is shown.
			ll_listjiage.setVisibility(View.GONE);
			gethuiyuanList(id);

			break;
		default:
			break;
		}

	}

}
