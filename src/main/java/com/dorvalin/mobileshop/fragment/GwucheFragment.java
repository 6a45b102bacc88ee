/*
 * Shows the user's shopping cart, keeps the running total in step with the rows, and drives
 * checkout and deletion. onCreateView builds a CartAdapter over cartList and gets price and
 * select-all changes back through its OnPriceChange callback. onResume refetches the cart from the
 * server every time the fragment returns. Checkout copies the selected rows into CartItem objects
 * for PrdOrderActivity, while deletion removes the selected rows locally and then posts their ids
 * to the server. Each request shows the activity's progress indicator and dismisses it in both
 * callbacks.
 */
package com.dorvalin.mobileshop.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.CartListBean;
import com.dorvalin.mobileshop.cart.CartAdapter;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class GwucheFragment extends BaseFragment implements View.OnClickListener {
	private ListView cart_lvProducts;

	private TextView cart_txttotalAmt;

	private CheckBox cb_quanxuan;

	private Button cart_btnAmt;
	private TextView tv_del;
	/**
	 * Holds the last total reported by the adapter, and checkout refuses to proceed while it is
	 * below 0.01.
	 */
	private double totalPrice = 0;
	/**
	 * Stays one list object for the fragment's lifetime: it is handed to CartAdapter at creation
	 * and afterwards only cleared, refilled or trimmed, never reassigned.
	 */
	private List<CartListBean.cartInfo> cartList = new ArrayList<CartListBean.cartInfo>();

	private CartAdapter adapter;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_cart, container, false);
		cart_lvProducts = (ListView) view
				.findViewById(com.baidu.navisdk.R.string.nsdk_string_rg_pick_end_point);// 购车商品的listview
		cart_txttotalAmt = (TextView) view
				.findViewById(com.baidu.navisdk.R.string.nsdk_string_route_plan_distance_time);// 合计的钱

		cb_quanxuan = (CheckBox) view.findViewById(R.id.cb_quanxuan);
		cart_btnAmt = (Button) view
				.findViewById(com.baidu.navisdk.R.string.nsdk_string_route_plan_mod_recommend);
		cart_btnAmt.setOnClickListener(this);
		tv_del = (TextView) view.findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);
		adapter = new CartAdapter(getBaseActivity(), cartList,
				new CartAdapter.OnPriceChange() {
					@Override
					public void priceChange(double price) {

						Log.v("", price + "");
						// Stores the adapter's total for the checkout check and shows it in the
						// total label.
						totalPrice = price;
						cart_txttotalAmt.setText("合计：¥" + price);
					}

					@Override
					public void allpriceSeletChange(boolean isSelect) {
						// Mirrors the adapter's all-selected state onto the select-all box, and
						// when the state actually changes this also fires the listener below,
						// which calls selectAll with the same value.
						cb_quanxuan.setChecked(isSelect);

					}
				});
		cart_lvProducts.setAdapter(adapter);
		cb_quanxuan
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Ticking or unticking the box selects or deselects every row through the
						// adapter.
						adapter.selectAll(isChecked);
					}
				});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because the cart is refetched on every resume, returning from another screen always
		// shows the server's current cart.
		cartList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.baidu.navisdk.R.string.nsdk_string_route_plan_mod_recommend:
			// The threshold is 0.01 rather than zero, so any total under one cent is treated as
			// nothing selected and only a toast is shown.
			if (totalPrice < 0.01) {
				Toast.makeText(getBaseActivity(), "请选择要结算的订单",
						Toast.LENGTH_SHORT).show();
			} else {
				ArrayList<CartItem> listtmp = new ArrayList<CartItem>();
				for (int i = 0; i < cartList.size(); i++) {
					if (cartList.get(i).isSelected()) {
						CartItem listtmpItem = new CartItem();
						listtmpItem.setCartId(cartList.get(i).getId());
						// The image field holds semicolon-separated names and only the first is
						// used; for example "a.jpg;b.jpg" gives "a.jpg" appended to the server
						// base path. A field of only separators splits to an empty array and falls
						// back to the bare base path.
						String[] strs = cartList.get(i).getSellerGoods()
								.getImgUrl().split(";");
						if (strs.length >= 1) {
							listtmpItem
									.setImageUrl("http://203.0.113.10:8080/ShopLevel/"
											+ strs[0]);
						} else {
							listtmpItem
									.setImageUrl("http://203.0.113.10:8080/ShopLevel/");
						}
						listtmpItem.setCount(cartList.get(i)
								.getSellerGoodsNums() + "");
						listtmpItem.setTitle(cartList.get(i).getSellerGoods()
								.getTitle());
						listtmpItem.setYanse(cartList.get(i)
								.getSellerGoodsSize().getTitle());
						listtmpItem.setSizeId(cartList.get(i)
								.getSellerGoodsSize().getId());
						listtmpItem.setPrice(cartList.get(i)
								.getSellerGoodsSize().getPrice2());
						// Colour is optional, and when the entry has none the item's colour id is
						// left unset.
						if (cartList.get(i).getSellerGoodsColor() != null) {
							listtmpItem.setColorId(cartList.get(i)
									.getSellerGoodsColor().getId() + "");
						}
						listtmp.add(listtmpItem);
					}
				}
				Intent intent = new Intent(getBaseActivity(),
						PrdOrderActivity.class);
				intent.putExtra("list", listtmp);
				getBaseActivity().baseStartActivity(intent);
			}

			break;
		case R.id.tv_del:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getBaseActivity());
			builder.setMessage("你确定要删除么？")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									listdelCartId = new ArrayList<String>();
									boolean isHavedel = false;
									// Walking from the end lets remove(i) run without shifting the
									// indices still to be visited, which also means the ids are
									// collected in reverse row order.
									for (int i = cartList.size() - 1; i >= 0; i--) {
										if (cartList.get(i).isSelected()) {
											listdelCartId.add(cartList.get(i)
													.getId());
											cartList.remove(i);
											isHavedel = true;
										}
									}
									strCartId = "";

									// Joins the ids with commas and no trailing comma; for
									// example, selected rows 1 ("a") and 3 ("b") give the list
									// ["b","a"] and the string "b,a". An empty selection leaves an
									// empty string.
									for (int num = 0; num < listdelCartId
											.size(); num++) {
										if (num < listdelCartId.size() - 1) {
											strCartId += listdelCartId.get(num)
													+ ",";
										} else {
											strCartId += listdelCartId.get(num);
										}

									}
									// With nothing selected, no request is sent and only a toast
									// is shown.
									if (!isHavedel) {
										Toast.makeText(getBaseActivity(),
												"请选择要删除的订单",
												Toast.LENGTH_SHORT).show();
									} else {
										// The selected rows are already gone from cartList, but
										// the adapter is told only on success; on failure
										// deleteDeal refetches the whole cart instead.
										deleteDeal(strCartId);
									}

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Filled in by the delete confirmation, these hold the ids from the most recent confirmation.
	 */
	private ArrayList<String> listdelCartId;
	private String strCartId;

	// 删除订单
	public void deleteDeal(String cartId) {
		getBaseActivity().showProgress();
		RequestParams params = new RequestParams();
		// Sends the user id from shared preferences together with the comma-joined cart ids as the
		// POST body.
		params.addBodyParameter("usersId",
				SharePreferenceUtil.getSharedStringData(getBaseActivity(),
						"userid"));
		params.addBodyParameter("cartId", cartId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsCartDel.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						getBaseActivity().dismissProgress();
						Toast.makeText(getBaseActivity(), "删除失败",
								Toast.LENGTH_SHORT).show();
						cartList();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Log.e("aa", info.result);
						getBaseActivity().dismissProgress();
						// Only the label is reset to zero here; totalPrice changes only when the
						// adapter reports a new price.
						cart_txttotalAmt.setText("合计：¥0.00");
						Toast.makeText(getBaseActivity(), "删除成功",
								Toast.LENGTH_SHORT).show();
						// Redraws the rows from cartList, from which the deleted entries were
						// removed before the request.
						adapter.notifyDataSetChanged();
					}

				});
	}

	// 购物车的结算
	public void paySucessCharge(final String OrderNum, final String PayType,
			final String PayStatus, final String OrderMoney,
			final String PayMoey, final String Mobile, final String Remark,
			final String Tables) {
		// Posts a payment record built from the given fields. On success both branches show the
		// server's message, and the cart is refetched only when the response's error field equals
		// "ok".
		RequestParams params = new RequestParams();
		params.addBodyParameter("Command", "PayRecord");
		params.addBodyParameter("OrderNum", OrderNum);
		params.addBodyParameter("PayType", PayType);
		params.addBodyParameter("PayStatus", PayStatus);
		params.addBodyParameter("OrderMoney", OrderMoney);
		params.addBodyParameter("PayMoey", PayMoey);
		params.addBodyParameter("Mobile", Mobile);
		params.addBodyParameter("Remark", Remark);
		params.addBodyParameter("Tables", Tables);

		getBaseActivity().showProgress();
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//Handler/App.ashx", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						getBaseActivity().dismissProgress();
						Toast.makeText(getBaseActivity(), "无法连接到服务器",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						getBaseActivity().dismissProgress();
						Log.e("paySucessCharge----------", info.result);
						Gson gson = new Gson();
						BaseBean bean = gson.fromJson(info.result,
								BaseBean.class);
						if ("ok".equals(bean.getError())) {
							Toast.makeText(getBaseActivity(),
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
							cartList();
						} else {
							Toast.makeText(getBaseActivity(),
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
	}

	// 查询购物车
	public void cartList() {
		RequestParams params = new RequestParams();
		// Only the user id is sent, and the response replaces the whole cart.
		params.addBodyParameter("usersId",
				SharePreferenceUtil.getSharedStringData(getBaseActivity(),
						"userid"));
		getBaseActivity().showProgress();
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsCartList.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("shopList", msg);
						getBaseActivity().dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Log.v("shopList", info.result);
						getBaseActivity().dismissProgress();
						Gson gson = new Gson();
						CartListBean bean = gson.fromJson(info.result,
								CartListBean.class);
						// If select-all was ticked, unticking it fires its listener first, so the
						// adapter deselects the old rows before they are cleared.
						cb_quanxuan.setChecked(false);
						// Cleared and refilled in place so that cartList stays the same object
						// that was handed to CartAdapter.
						cartList.clear();
						cartList.addAll(bean.getResult());
						adapter.notifyDataSetChanged();
					}

				});
	}
}
