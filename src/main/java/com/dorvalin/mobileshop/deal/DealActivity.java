/*
 * Lists orders filtered by a status code, lets the user select orders for payment, deletes orders
 * and opens order details. The radio group sets actionStatus and reloads through dealList.
 * onResume and pull-to-refresh also call dealList, so the shown rows always match the last chosen
 * status. dealList refills the shared dealList collection in place and notifies DealAdapter. The
 * adapter reports the selected total and row taps back through OnDealPriceChange. The id and
 * usetType extras from the launching screen decide whose orders are listed and which endpoint is
 * called.
 */
package com.dorvalin.mobileshop.deal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.DealListBean;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealActivity extends BaseActivity implements DealAdapter.OnDealPriceChange {

	private RadioGroup rg_deal;
	private CheckBox cb_quanxuan;
	private RadioButton rb_daifukuan, rb_daifahuo, rb_daishouhuo,
			rb_daipingjia, rb_yiwancheng;
	/**
	 * The first load after onCreate comes from onResume and requests NOT_PAY. Each later load
	 * sends whatever value the last tab change stored.
	 */
	private String actionStatus = "NOT_PAY";
	// 待付款-NOT_PAY 待发货-NOT_SEND 待收货-NOT_TAKE 待评价-NOT_REPLY 已完成-NOT_OVER
	private XListView aty_prd_list;
	private DealAdapter adapter;
	/**
	 * Written only by priceChange from the adapter, and read by the pay button to decide whether
	 * anything is selected.
	 */
	private double totalPrice = 0;
	private Button bn_del, btnDealAmt;
	private TextView deal_tvttotalAmt;
	private ArrayList<String> listdelGroupId;
	/**
	 * usetType is compared with "3" in dealList to choose the endpoint.
	 */
	private String title,usetType;
	/**
	 * User whose orders are listed. It is sent as usersId on loads and passed on to the detail
	 * screen, while deleteDeal uses the stored user id instead.
	 */
	private String id;
	/**
	 * Shared with DealAdapter and rebuilt on each successful load; linOderClick indexes into it
	 * directly.
	 */
	private List<DealItem> dealList = new ArrayList<DealItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_selectpt_view);
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		usetType=getIntent().getStringExtra("usetType");
		this.setTitle(title);
		Log.e("--DealActivity--", "-----------------------------------------------");
		deal_tvttotalAmt = (TextView) findViewById(com.dorvalin.djhyuan.R.id.deal_txttotalAmt);
		rg_deal = (RadioGroup) findViewById(com.dorvalin.djhyuan.R.id.rg_deal);
		rb_daifukuan = (RadioButton) findViewById(com.dorvalin.djhyuan.R.id.rb_daifukuan);
		rb_daifahuo = (RadioButton) findViewById(com.dorvalin.djhyuan.R.id.rb_daifahuo);
		rb_daishouhuo = (RadioButton) findViewById(com.dorvalin.djhyuan.R.id.rb_daishouhuo);
		rb_daipingjia = (RadioButton) findViewById(com.dorvalin.djhyuan.R.id.rb_daipingjia);
		rb_yiwancheng = (RadioButton) findViewById(com.dorvalin.djhyuan.R.id.rb_yiwancheng);
		btnDealAmt = (Button) findViewById(com.dorvalin.djhyuan.R.id.deal_btnAmt);
		aty_prd_list = (XListView) findViewById(com.dorvalin.djhyuan.R.id.aty_prd_list);
		adapter = new DealAdapter(this, dealList);
		aty_prd_list.setAdapter(adapter);
		btnDealAmt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A total under 0.01, such as the initial 0, counts as no order selected, so only
				// a prompt is shown. Any larger total opens payActivity.
				if(totalPrice<0.01){
					Toast.makeText(DealActivity.this, "请选择要结算的订单", Toast.LENGTH_SHORT).show();
				}else{
					baseStartActivity(DealActivity.this, payActivity.class);	
				}
				
			}
		});

		cb_quanxuan = (CheckBox) findViewById(com.dorvalin.djhyuan.R.id.cb_dealquanxuan);
		cb_quanxuan
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Selection state lives in the adapter; this only forwards the checkbox
						// state.
						adapter.selectAll(isChecked);

					}
				});
		rg_deal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab stores its status before reloading, so the request sent by dealList
				// already carries the new status.
				switch (checkedId) {
				case com.dorvalin.djhyuan.R.id.rb_daifukuan:
					actionStatus = "NOT_PAY";
					dealList();
					break;
				case com.dorvalin.djhyuan.R.id.rb_daifahuo:
					actionStatus = "NOT_SEND";
					dealList();
					break;
				case com.dorvalin.djhyuan.R.id.rb_daishouhuo:
					actionStatus = "NOT_TAKE";
					dealList();
					break;
				case com.dorvalin.djhyuan.R.id.rb_daipingjia:
					actionStatus = "NOT_REPLY";
					dealList();
					break;
				case com.dorvalin.djhyuan.R.id.rb_yiwancheng:
					actionStatus = "NOT_OVER";
					dealList();

					break;
				}
			}
		});

		// There is no paging: load-more is disabled and onLoadMore does nothing, while
		// pull-to-refresh reloads the current status.
		aty_prd_list.setPullLoadEnable(false);
		aty_prd_list.setPullRefreshEnable(true);
		aty_prd_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				dealList();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as the first load, and again whenever the screen returns to the
		// front, so changes made on detail or pay screens show up.
		dealList();
	}

	public void dealList() {
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", id);
		params.addBodyParameter("actionStatus", actionStatus);
		String UrlStr;
		// Endpoint choice: a stored usertype of 4 always uses the list3 endpoint. Otherwise a
		// usetType of "3" uses the other endpoint and adds usetType "4" to the body, and any other
		// usetType falls back to list3.
		if(SharePreferenceUtil.getSharedIntData(DealActivity.this, "usertype")==4){
			UrlStr="http://203.0.113.10:8080/ShopLevel//app/sellerGoodsGroupList3.action";
		}else{
			if(usetType.equals("3")){
				UrlStr="http://203.0.113.10:8080/ShopLevel//app/sellerGoodsGroupList.action";
				params.addBodyParameter("usetType","4");
			}else{
				UrlStr="http://203.0.113.10:8080/ShopLevel//app/sellerGoodsGroupList3.action";
			}
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlStr, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						// Both callbacks stop the refresh and load-more states, so a pull gesture
						// never stays stuck after a finished request.
						aty_prd_list.stopRefresh();
						aty_prd_list.stopLoadMore();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("dealList-------------", responseInfo.result);
						dismissProgress();
						aty_prd_list.stopRefresh();
						aty_prd_list.stopLoadMore();
						// The body is read twice: first as BaseBean for the error field, then as
						// DealListBean for the items.
						BaseBean bean = new Gson().fromJson(responseInfo.result,
								BaseBean.class);
						if ("ok".equals(bean.getError())) {
							DealListBean dealbean = new Gson().fromJson(
									responseInfo.result, DealListBean.class);
							try {
								// The raw JSON array supplies only the row count, while each row's
								// values come from dealbean at the same index. The two are
								// expected to hold the same number of results.
								JSONObject json = new JSONObject(responseInfo.result);
								JSONArray result = json.getJSONArray("result");
								// Cleared only after the result array has been read. A missing
								// array throws before this line and keeps the previous rows on
								// screen.
								dealList.clear();
								if (result.length() > 0) {
									for (int i = 0; i < result.length(); i++) {
										DealItem dealItem = new DealItem();
										dealItem.setShrenName(dealbean
												.getResult().get(i)
												.getUsersExp().getNames());
										dealItem.setGoodsNums(dealbean
												.getResult().get(i)
												.getSellerGoodsNums());
										dealItem.setId(dealbean.getResult()
												.get(i).getId());
										dealItem.setImgUrl(dealbean.getResult()
												.get(i).getSellerGoods()
												.getImgUrl());
										dealItem.setOrdersNo(dealbean
												.getResult().get(i)
												.getOrdersNo());
										dealItem.setTitle(dealbean.getResult()
												.get(i).getSellerGoods()
												.getTitle());
										dealItem.setZmoney(dealbean.getResult()
												.get(i).getZmoney());
										dealList.add(dealItem);
									}
									adapter.notifyDataSetChanged();
								} else {
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A non-ok reply empties the list and shows the server's message, so
							// stale orders of another status are not left visible.
							dealList.clear();
							adapter.notifyDataSetChanged();
							Toast.makeText(DealActivity.this, bean.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	// 删除订单
	public void deleteDeal(String groupId) {
		// Deletes one order group for the stored user id. On success it reloads the current status
		// so the removed row disappears. A failure or non-ok reply only shows a toast and leaves
		// the list unchanged.
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil
				.getSharedStringData(this, "userid"));
		params.addBodyParameter("sellerGroupId", groupId);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsGroupDel.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Toast.makeText(DealActivity.this, "删除订单失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("aa", responseInfo.result);
						dismissProgress();
						BaseBean bean = new Gson().fromJson(responseInfo.result,
								BaseBean.class);
						if ("ok".equals(bean.getError())) {
							Toast.makeText(DealActivity.this, "删除订单成功",
									Toast.LENGTH_SHORT).show();
							dealList();
						} else {
							Toast.makeText(DealActivity.this, bean.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	@Override
	public void priceChange(double price) {
		totalPrice = price;
		deal_tvttotalAmt.setText("合计：" + price);
	}


	@Override
	public void linOderClick(int position) {
		// The position is used directly as a dealList index. The current status and the listed
		// user's id go along so the detail screen can match this list.
		Intent intent=new Intent(DealActivity.this,DealdetailActivity.class);
		intent.putExtra("ordersNo",dealList.get(position).getOrdersNo());
		intent.putExtra("actionStatus",actionStatus);
		intent.putExtra("id",id);
		baseStartActivity(intent);
		
	}

}
