/*
 * Shows price totals for one user: onCreate hides the top bar, reads title, id, usetType and
 * changePrice from the Intent and at once calls getPrice. getPrice posts the id to one of two
 * statistics endpoints and shows a progress indicator until either callback runs. On an "ok" reply
 * it rebuilds ll_listjiage with HygliDetailCell rows, whose number depends on usetType and
 * changePrice, so both must be set before getPrice runs. Separately, tapping tv_yhu moves the
 * check mark from view_gjhyuan to view_yhu.
 */
package com.dorvalin.mobileshop.hygli;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import com.dorvalin.mobileshop.bean.PriceTotalBean2;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HygliDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Fields marked ZyInjector are bound by view id, and by click handler name, outside this
	 * class; ll_top is used right after setContentView, so binding must be done by then.
	 */
	@ZyInjector(id = R.id.ll_top)
	private LinearLayout ll_top;
	@ZyInjector(id = R.id.ll_listjiage)
	private LinearLayout ll_listjiage;
	@ZyInjector(click = "onClick", id = R.id.tv_gjhyuan)
	private TextView tv_gjhyuan;
	@ZyInjector(click = "onClick", id = R.id.tv_yhu)
	private TextView tv_yhu;
	@ZyInjector(id = R.id.view_gjhyuan)
	private View view_gjhyuan;// 对号

	@ZyInjector(id = R.id.view_yhu)
	private View view_yhu;// 对号
	private XListView aty_prd_list;
	private HygliAdapter adapter;
	private List<HygliItem> hygliList = new ArrayList<HygliItem>();

	public enum HYGLITYPE {
		FXSHANG, YHU
	};

	private String title;
	private String id;
	private String usetType;
	private String changePrice = "";
	private HYGLITYPE hyType = HYGLITYPE.FXSHANG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_hygli_detail);
		ll_top.setVisibility(View.GONE);
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		// Must be present: getPrice calls equals on it synchronously from onCreate, outside its
		// try block.
		usetType = getIntent().getStringExtra("usetType");
		changePrice = getIntent().getStringExtra("changePrice");
		Log.e("changePrice", "-----" + changePrice);
		setTitle(title);
		getPrice();
	}

	/**
	 * Keeps exactly one check mark visible: FXSHANG shows view_gjhyuan and YHU shows view_yhu; the
	 * parameter shadows the hyType field, which is left unchanged.
	 */
	public void initactonStatus(HYGLITYPE hyType) {
		switch (hyType) {
		case FXSHANG:
			view_yhu.setVisibility(View.GONE);
			view_gjhyuan.setVisibility(View.VISIBLE);

			break;
		case YHU:
			view_yhu.setVisibility(View.VISIBLE);
			view_gjhyuan.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	public void getPrice() {
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("usersId", id);
		String UrlStr = "";
		// usetType "4" selects the List5 endpoint; every other value, including "3", selects
		// List4.
		if((usetType.equals("4"))){
			UrlStr = "http://203.0.113.10:8080/ShopLevel//app/sellerGoodsSaleStatisticsList5.action";
		}else{
			UrlStr = "http://203.0.113.10:8080/ShopLevel//app/sellerGoodsSaleStatisticsList4.action";
		}
		// Both callbacks call dismissProgress, so the indicator clears on success and on failure
		// alike.
		showProgress();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlStr, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("getPrice", msg + "-----" + id);
						dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("getPrice", responseInfo.result);
						dismissProgress();
						// A parse error or a null bean throws before removeAllViews and leaves the
						// old rows; a null result throws after it and leaves the list empty. The
						// catch only prints the trace.
						try {
							PriceTotalBean2 bean = new Gson().fromJson(responseInfo.result,
									PriceTotalBean2.class);
							if (("ok".equals(bean.getError()))) {
								// Cleared before adding, so repeated calls replace the rows
								// instead of stacking them.
								ll_listjiage.removeAllViews();
							
								// Each cell is inflated separately because a view can have only
								// one parent; the cast requires the layout's root to be a
								// HygliDetailCell.
								HygliDetailCell itemCell1 = (HygliDetailCell) LayoutInflater
										.from(HygliDetailActivity.this)
										.inflate(
												R.layout.item_hygli_detail_cell,
												null);
								HygliDetailCell itemCell2 = (HygliDetailCell) LayoutInflater
										.from(HygliDetailActivity.this)
										.inflate(
												R.layout.item_hygli_detail_cell,
												null);
								HygliDetailCell itemCell3 = (HygliDetailCell) LayoutInflater
										.from(HygliDetailActivity.this)
										.inflate(
												R.layout.item_hygli_detail_cell,
												null);
								HygliDetailCell itemCell4 = (HygliDetailCell) LayoutInflater
										.from(HygliDetailActivity.this)
										.inflate(
												R.layout.item_hygli_detail_cell,
												null);
								HygliDetailCell itemCell5 = (HygliDetailCell) LayoutInflater
										.from(HygliDetailActivity.this)
										.inflate(
												R.layout.item_hygli_detail_cell,
												null);
								itemCell1.init("中国零售价总额", "¥"+bean.getResult().getTotalPay1(), R.drawable.zgxsjia);
								itemCell2.init("店面会员价总额", "¥"+bean.getResult().getTotalPay2(), com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_route_plan_night);
								itemCell3.init("北美零售价总额", "¥"+bean.getResult().getTotalPay3(), com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_main);
								itemCell4.init("经销商售价总额", "¥"+bean.getResult().getTotalPay4(), R.drawable.jxsjia);
								itemCell5.init("返点销售价总额", "¥"+bean.getResult().getTotalPay5(), com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_satellite_green);
								// Example: usetType "3" with changePrice "1" adds all five totals;
								// usetType "3" with changePrice "0", or usetType "4", adds only
								// the first two. changePrice is only compared after usetType has
								// matched "3".
								if(usetType.equals("3")&&changePrice.equals("1")){
								
									ll_listjiage.addView(itemCell1);	
									ll_listjiage.addView(itemCell2);	
									ll_listjiage.addView(itemCell3);	
									ll_listjiage.addView(itemCell4);	
									ll_listjiage.addView(itemCell5);
								}else{
									
									ll_listjiage.addView(itemCell1);	
									ll_listjiage.addView(itemCell2);	
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only tv_yhu changes state; a click on tv_gjhyuan also arrives here but falls to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.tv_yhu:
			initactonStatus(HYGLITYPE.YHU);
			break;

		default:
			break;
		}
	}

}
