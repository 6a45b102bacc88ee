/*
 * Shows one order's detail screen and lets the buyer act on it according to its status. onCreate
 * reads ordersNo, actionStatus and id from the launching Intent, sets buttons and labels through
 * initactonStatus, then getOderDetail posts to the server and fills the header and one inflated
 * row per item; for an unpaid order it chains getPostMoney to add postage to the shown total. Taps
 * route through onClick to delete, confirm receipt, review or pay, each posting to the server and
 * updating the views in its callback. Fields such as groupId, ordersId, goodsId and oderZmoney are
 * written by the detail response and read by those later actions, so the actions depend on that
 * response having arrived.
 */
package com.dorvalin.mobileshop.deal;

import android.annotation.SuppressLint;
import android.app.ActionBar.LayoutParams;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.DealDetailBean;
import com.dorvalin.mobileshop.bean.GetPostMoneyBean;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;
import com.dorvalin.zydroid.util.ZyInjector;

@SuppressLint("NewApi")
public class DealdetailActivity extends BaseActivity implements
		android.view.View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	/**
	 * Fields marked ZyInjector are bound to views of the layout set in onCreate; those with a
	 * click attribute send taps to onClick.
	 */
	@ZyInjector(id = R.id.common_back, click = "onClick")
	private ImageButton bn_back;
	@ZyInjector(id = R.id.tv_dealid)
	private TextView tv_dealid;
	@ZyInjector(id = R.id.tv_titlestate)
	private TextView tv_titlestate;
	@ZyInjector(id = R.id.tv_petel)
	private TextView tv_petel;
	@ZyInjector(id = R.id.tv_nuber)
	private TextView tv_nuber;
	@ZyInjector(id = R.id.tv_dizhi)
	private TextView tv_dizhi;
	@ZyInjector(id = R.id.tv_dealDate)
	private TextView tv_dealDate;
	@ZyInjector(id = R.id.tv_bzhu)
	private TextView tv_bzhu;
	@ZyInjector(id = R.id.tv_dealmoney)
	private TextView tv_dealmoney;
	@ZyInjector(id = R.id.tv_mncart)
	private TextView tv_mncart;

	@ZyInjector(id = R.id.tv_mnyf)
	private TextView tv_mnyf;

	@ZyInjector(click = "onClick", id = R.id.del_btnAmt)
	private Button bn_delDeal;

	@ZyInjector(click = "onClick", id = R.id.pay_btnAmt)
	private Button bn_pay_Amt;
	/**
	 * Hidden in onCreate when the viewer is not the order's user, which makes the screen
	 * view-only.
	 */
	@ZyInjector(id = com.baidu.navisdk.R.string.nsdk_string_route_plan_detail)
	private RelativeLayout cart_relativeAmt;

	@ZyInjector(id = R.id.li_list)
	private LinearLayout line_list;

	/**
	 * Review area: visible only for NOT_REPLY orders and after confirmOrder succeeds; hidden again
	 * once a review is saved or when the viewer is not the order's user.
	 */
	@ZyInjector(id = R.id.linpingjia)
	private LinearLayout linpingjia;
	
	@ZyInjector(id = R.id.tv_transport)
	private TextView tv_transport;
	
	

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private double totalPrice = 0;
	/**
	 * Written once per item in the detail loop, so it ends up holding the last item's id;
	 * comentStar sends it.
	 */
	private String ordersId = "";
	/**
	 * Starts as the Intent extra and is replaced by the server's value once the detail reply
	 * arrives; used by the confirm, delete-completed and payment steps.
	 */
	private String ordersNo = "";
	/**
	 * Subtracted from oderZmoney both for the postage request and for the amount handed to the
	 * payment screen.
	 */
	private double oderdownPrice = 0;
	private double oderZmoney = 0;

	private String imageUrl = "";
	private String extraTitle = "";

	/**
	 * Stays empty until the detail reply succeeds; deleteDeal sends it as sellerGroupId.
	 */
	private String groupId = "";

	/**
	 * Holds the last postage reply, or null when the server did not answer "ok".
	 */
	GetPostMoneyBean postMoneyBean = null;

	/**
	 * The default is replaced by the Intent extra in onCreate; it selects the onClick branch, and
	 * confirmOrder advances it to NOT_REPLY.
	 */
	private String actionStatus = "NOT_PAY";

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens, even though the layout has a
		// comment EditText.
		getWindow()
		.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_order_detail);
		this.imageLoader = ImageLoader.getInstance();
		// Shows the same placeholder while loading, for an empty URI and on failure, and caches
		// loaded images in memory and on disk.
		this.options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice)
				.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice)
				.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice)
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
		this.setTitle("订单详情");
		ordersNo = this.getIntent().getStringExtra("ordersNo");
		this.actionStatus = this.getIntent().getStringExtra("actionStatus");
		id = this.getIntent().getStringExtra("id");
		// Runs before the detail request so the buttons and title match the status at once,
		// without waiting for the network.
		initactonStatus(actionStatus);
		getOderDetail();

		// Checked right after the request is started, not after it returns: if the stored userid
		// differs from the id extra, both the action area and the review area are hidden whatever
		// the status.
		if (!SharePreferenceUtil
				.getSharedStringData(DealdetailActivity.this, "userid")
				.equals(id)) { // 只能看不能编辑
			cart_relativeAmt.setVisibility(View.GONE);
			linpingjia.setVisibility(View.GONE);
		}
		app_ratingbar = (RatingBar) this.findViewById(R.id.app_ratingbar);

		app_ratingbar.setOnRatingBarChangeListener(this);// 对RatingBar点击事件的监听

	}

	/**
	 * Maps a status code to the title text and button visibility; status must be non-null because
	 * equals is called on it, and an unknown code leaves the layout defaults. NOT_PAY keeps both
	 * buttons, NOT_SEND hides both, NOT_TAKE and NOT_REPLY relabel the pay button to match
	 * onClick's branches, and NOT_OVER keeps only delete.
	 */
	public void initactonStatus(String status) {
		if (status.equals("NOT_PAY")) {
			tv_titlestate.setText("待付款");
			linpingjia.setVisibility(View.GONE);
		} else if (status.equals("NOT_SEND")) {
			linpingjia.setVisibility(View.GONE);
			bn_pay_Amt.setVisibility(View.GONE);
			bn_delDeal.setVisibility(View.GONE);
			tv_titlestate.setText("待发货");
		} else if (status.equals("NOT_TAKE")) {  //NOT_TAKE确认收货
			linpingjia.setVisibility(View.GONE);
			bn_pay_Amt.setText("确认收货");
			bn_delDeal.setVisibility(View.GONE);
			tv_titlestate.setText("待收货");
		} else if (status.equals("NOT_REPLY")) {
			bn_pay_Amt.setText("评价");
			bn_delDeal.setVisibility(View.GONE);
			tv_titlestate.setText("待评价");
		} else if (status.equals("NOT_OVER")) {
			linpingjia.setVisibility(View.GONE);
			bn_pay_Amt.setVisibility(View.GONE);
			tv_titlestate.setText("已完成");
		}

	}

	/**
	 * User id from the Intent; sent as usersId in every request and compared with the stored
	 * userid in onCreate.
	 */
	private String id;

	/**
	 * Posts usersId and ordersNo with a progress indicator; a network failure only dismisses the
	 * indicator, leaving the labels empty.
	 */
	public void getOderDetail() {
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", id);
		params.addBodyParameter("ordersNo", ordersNo);
		Log.e("----DealdetailActivity----", ordersNo);
		new HttpUtils().send(HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsGroupShow.action", params,
				new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				DealdetailActivity.this.dismissProgress();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("----DealdetailActivity----", responseInfo.result);
				DealdetailActivity.this.dismissProgress();
			
				DealDetailBean bean = new Gson().fromJson(
						responseInfo.result, DealDetailBean.class);
				// When the reply's error field is not "ok", nothing is filled in and postage is
				// never requested.
				if ("ok".equals(bean.getError())) {
					groupId = bean.getResult().getId();
					tv_dealid.setText("订单号：" + groupId);
					tv_nuber.setText("订单编号：" + ordersNo);
				
					// Any exception while filling (for example a null usersExp or children list)
					// stops the remaining fields and rows, but it is caught so the postage step
					// after the block still runs.
					try {
						tv_petel.setText("收货人："
								+ bean.getResult().getUsersExp().getNames()
								+ "    电话："
								+ bean.getResult().getUsersExp().getTel());
						tv_dizhi.setText("收货地址："
								+ bean.getResult().getUsersExp().getAddress());
						// These totals are read again by getPostMoney and by the pay branch of
						// onClick.
						oderdownPrice = bean.getResult().getDownPrice();
						ordersNo = bean.getResult().getOrdersNo();
						oderZmoney = bean.getResult().getZmoney();
						tv_dealDate.setText("成交时间：" + bean.getResult().getDates());
						tv_bzhu.setText("备注：" + bean.getResult().getInfo());
						// Shows zmoney alone; for unpaid orders getPostMoney later overwrites this
						// and tv_mncart with the postage-included amount.
						tv_dealmoney.setText("订单金额(含运费)：￥"
								+ oderZmoney);
						tv_mncart.setText("￥" + oderZmoney);
						
						
						for (int i = 0; i < bean.getResult().getChildren()
								.size(); i++) {
							final View viewItem = LayoutInflater.from(
									DealdetailActivity.this).inflate(
											R.layout.item_order, null);
							final TextView tv_size = (TextView) viewItem
									.findViewById(R.id.tv_size);
							final TextView tv_color = (TextView) viewItem
									.findViewById(R.id.tv_color);
							final TextView tv_privce_item = (TextView) viewItem
									.findViewById(R.id.tv_privce);
							final TextView tv_number = (TextView) viewItem
									.findViewById(R.id.tv_number);
							TextView tv_title = (TextView) viewItem
									.findViewById(R.id.tv_title);
							final ImageView iv_cart = (ImageView) viewItem
									.findViewById(R.id.iv_cartleft);

							View view = new View(DealdetailActivity.this);
							view.setBackgroundColor(DealdetailActivity.this.getResources()
									.getColor(R.color.bl_color_gray_lite));
							LayoutParams params = new LayoutParams(
									LayoutParams.MATCH_PARENT, 1);
							view.setLayoutParams(params);
							// Both views go in at index 0, so each item lands above its own
							// divider and later items above earlier ones: items A then B give B,
							// divider, A, divider.
							line_list.addView(view, 0);
							line_list.addView(viewItem, 0);
							// Overwritten on every pass, like goodsId and imageUrl, so after the
							// loop all three refer to the last item.
							ordersId = bean.getResult().getChildren().get(i)
									.getId();
							String url_org = "http://203.0.113.10:8080/ShopLevel/"
									+ bean.getResult().getChildren().get(i)
									.getSellerGoods().getImgUrl();

							// The base URL is prefixed before splitting, so only the first segment
							// is usable: an imgUrl of "a.jpg;b.jpg" yields the base followed by
							// "a.jpg".
							String[] strarray = url_org.split(";");
							imageUrl = strarray[0];
							imageLoader.displayImage(imageUrl, iv_cart,
									DealdetailActivity.this.options);
						
							tv_title.setText(bean.getResult().getChildren().get(i).getSellerGoods().getTitle());
							goodsId = bean.getResult().getChildren().get(i).getSellerGoods().getId();
							// Made INVISIBLE rather than GONE, so the row keeps the space the size
							// label takes up.
							tv_size.setVisibility(View.INVISIBLE);
							tv_number.setText("x"
									+ bean.getResult().getChildren().get(i)
											.getSellerGoodsNums());
							tv_privce_item.setText("￥"
									+ bean.getResult().getChildren().get(i)
											.getVipprice());
							
							tv_color.setText(bean.getResult().getChildren().get(i).getSellerGoods().getStitle());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sits outside the try, so an unpaid order still asks for postage even if
					// filling the rows threw.
					if (actionStatus.equals("NOT_PAY"))
						getPostMoney();
				}
			}
		});

	}

	/**
	 * Asks the server for postage on the discounted amount and, on success, shows postage and the
	 * postage-included total.
	 */
	public void getPostMoney() {
		showProgress();
		RequestParams params = new RequestParams();
		// The subtraction runs before the string concatenation: zmoney 120.0 and downPrice 20.0
		// send "100.0".
		params.addBodyParameter("zmoney", oderZmoney - oderdownPrice + "");
		new HttpUtils()
		.send(HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/systemPayShow.action",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error,
							String msg) {
						dismissProgress();
						Toast.makeText(DealdetailActivity.this, "删除订单失败", Toast.LENGTH_SHORT)
						.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("aa", responseInfo.result);
						dismissProgress();
						postMoneyBean = new Gson().fromJson(responseInfo.result,
								GetPostMoneyBean.class);
						if ("ok".equals(postMoneyBean.getError())) {
							// With the amounts above and a postMoney of 10.0, both total labels
							// read ￥110.0.
							double moneytatoal = oderZmoney - oderdownPrice;
							tv_mnyf.setText("￥"
									+ postMoneyBean.getResult()
											.getPostMoney());
							tv_dealmoney.setText("订单金额(含运费)：￥"
									+ (postMoneyBean.getResult().getPostMoney() + moneytatoal));
							tv_mncart.setText("￥"
									+ (postMoneyBean.getResult().getPostMoney() + moneytatoal));
						} else {
							// The labels keep the zmoney values written by the detail reply.
							postMoneyBean = null;
						}
					}
				});
	}

	/**
	 * Deletes the whole order group by groupId for every status except NOT_OVER; on an "ok" reply
	 * it closes the screen, otherwise it shows the server's message.
	 */
	public void deleteDeal() {
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", id);
		params.addBodyParameter("sellerGroupId", groupId);
		new HttpUtils()
				.send(HttpMethod.POST,
						"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsGroupDel.action",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dismissProgress();
								Toast.makeText(DealdetailActivity.this, "删除订单失败", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.e("aa", responseInfo.result);
								dismissProgress();
								BaseBean bean = new Gson().fromJson(
										responseInfo.result, BaseBean.class);
								if ("ok".equals(bean.getError())) {
									Toast.makeText(DealdetailActivity.this,
											"删除订单成功", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(DealdetailActivity.this,
											bean.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}

						});
	}

	/**
	 * For completed orders, posts ordersNo with the "isPay7" typer flag instead of groupId; the
	 * handling of the reply matches deleteDeal.
	 */
	public void deleteOverDeal() {
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", id);
		params.addBodyParameter("ordersNo", ordersNo);
		params.addBodyParameter("typer", "isPay7");
		new HttpUtils().send(HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsGroupIsUpdate.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Toast.makeText(DealdetailActivity.this, "删除订单失败", Toast.LENGTH_SHORT)
						.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("aa", responseInfo.result);
						dismissProgress();
						BaseBean bean = new Gson().fromJson(responseInfo.result,
								BaseBean.class);
						if ("ok".equals(bean.getError())) {
							Toast.makeText(DealdetailActivity.this, "删除订单成功", Toast.LENGTH_SHORT)
							.show();
							finish();
						} else {
							Toast.makeText(DealdetailActivity.this,
									bean.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

				});

	}

	/**
	 * 确认收货
	 */
	public void confirmOrder() {
		// On success it moves the local state to NOT_REPLY and shows the review area without
		// reloading, so the next tap on the same button submits a review.
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", id);
		params.addBodyParameter("typer", "isTakeOk");
		params.addBodyParameter("ordersNo", ordersNo);
		new HttpUtils().send(HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsIsTakeOk.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Log.e(msg, error.getMessage());
						Toast.makeText(DealdetailActivity.this, "确认收货失败", Toast.LENGTH_SHORT)
						.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("aa", responseInfo.result);
						dismissProgress();
						BaseBean bean = new Gson().fromJson(responseInfo.result,
								BaseBean.class);
						if ("ok".equals(bean.getError())) {
							Toast.makeText(DealdetailActivity.this,
									"确认收货成功,给个评价吧！", Toast.LENGTH_SHORT).show();
							actionStatus = "NOT_REPLY";
							tv_titlestate.setText("待评价");
							bn_pay_Amt.setText("评价");
							linpingjia.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(DealdetailActivity.this,
									bean.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 评论+星级
	 * 
	 */

	public void comentStar(final String coment) {

		// Only reached after onClick checked that both a rating and a non-blank comment exist; the
		// product and order ids are the last item's from the detail loop.
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", id);
		params.addBodyParameter("sellerGoodsId", goodsId);

		// Whole-star string produced by onRatingChanged.
		params.addBodyParameter("stars", ratingStar);
		params.addBodyParameter("contents", coment);
		params.addBodyParameter("ordersId", ordersId);
		Log.e("----------", goodsId+"---"+ratingStar+"---"+coment+"----"+ordersId);
		new HttpUtils()
				.send(HttpMethod.POST,
						"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsReplySave.action",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dismissProgress();
								Log.e(msg, error.getMessage());
								Toast.makeText(DealdetailActivity.this,
										"评价失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.e("aa", responseInfo.result);
								dismissProgress();
								BaseBean bean = new Gson().fromJson(
										responseInfo.result, BaseBean.class);
								// Shows the completed state and hides the controls; actionStatus
								// stays NOT_REPLY, but the pay button is no longer visible to
								// trigger it.
								if ("ok".equals(bean.getError())) {
									Toast.makeText(DealdetailActivity.this,
											"评价成功", Toast.LENGTH_SHORT).show();
									tv_titlestate.setText("已完成");
									bn_pay_Amt.setVisibility(View.GONE);
									linpingjia.setVisibility(View.GONE);

								} else {
									Toast.makeText(DealdetailActivity.this,
											bean.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						});
	}

	@Override
	public void onClick(View v) {

		// Delete and confirm-receipt go through a non-cancelable confirmation dialog first; the
		// review and pay paths act at once.
		switch (v.getId()) {
		case R.id.common_back:
			this.finish();
			break;

		case R.id.del_btnAmt:
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					DealdetailActivity.this);
			builder.setMessage("你确定要删除么？").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Completed orders use the flag-update request; every other status
							// deletes by group id.
							if (actionStatus.equals("NOT_OVER"))
								deleteOverDeal();
							else
								deleteDeal();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			final AlertDialog alertdeletedeal = builder.create();
			alertdeletedeal.show();

			break;
		case R.id.pay_btnAmt:
			if (actionStatus.equals("NOT_TAKE")) { 
				// 确认收货
				final AlertDialog.Builder builder2 = new AlertDialog.Builder(
						DealdetailActivity.this);
				builder2.setMessage("你确定要确认收货么？").setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										confirmOrder();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				final AlertDialog alertdeletedeal2 = builder2.create();
				alertdeletedeal2.show();

			} else if (actionStatus.equals("NOT_REPLY")) { // 评价

				// Both a rating and a comment are required; trim means a comment of only spaces
				// counts as missing.
				if (ratingStar.equals("")
						|| et_comment.getText().toString().trim().equals("")) {
					UrlUtil.showDialog(DealdetailActivity.this, "通知",
							"请先评分或评价！", "确定");

				} else {
					comentStar(et_comment.getText().toString());
				}

			} else {// 付款
				// Covers NOT_PAY and any other status whose pay button is still visible.
				Intent intent = new Intent();
				intent.setClass(DealdetailActivity.this, payActivity.class);
				intent.putExtra("ordersNo", ordersNo);
				// Sends zmoney minus downPrice without postage: 120.0 and 20.0 give "100.0" even
				// when the screen shows ￥110.0.
				intent.putExtra("oderZmoney", (oderZmoney-oderdownPrice) + "");
				intent.putExtra("imageUrl", imageUrl);
				intent.putExtra("extraTitle", extraTitle);
				startActivity(intent);
			}

			break;

		}
	}

	private RatingBar app_ratingbar;

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Drops the fractional part and ignores fromUser, so any change, 3.5 stars included, is
		// stored as "3".
		ratingStar = (int) rating + "";
	}

	/**
	 * Empty until the user rates; onClick treats empty as no rating given.
	 */
	private String ratingStar = "";
	@ZyInjector(id = R.id.edit_comment_id)
	private EditText et_comment;
	private String goodsId = "";

}
