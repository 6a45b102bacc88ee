/*
 * Shows the signed-in user's shopping cart, lets the user pick items and passes the picked ones to
 * the order screen. onCreate checks for a stored user id, wires a CartAdapter whose callback feeds
 * the running total and the select-all box, and then calls goodsCartList. That method rebuilds two
 * parallel lists from the same result array: cartList of hand-parsed CartItem objects, and
 * cartInfoList, which the adapter displays and marks selected.
 */
package com.dorvalin.mobileshop.cart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.MainActivity;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.CartListBean;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseActivity implements View.OnClickListener {
	@ZyInjector(id = R.string.nsdk_string_rg_pick_end_point)
	private ListView cart_lvProducts;

	@ZyInjector(click = "onClick", id = R.string.nsdk_string_rg_pick_point)
	private Button cart_btnstroll;

	private String userid;
	private String strCartId;
	/**
	 * Written only by the adapter's priceChange callback and read by checkout to decide whether to
	 * go on.
	 */
	private double totalPrice = 0;
	/**
	 * cartList and cartInfoList must stay the same length and order, because checkout pairs
	 * cartInfoList.get(i).isSelected() with cartList.get(i) and item clicks index cartList by the
	 * adapter's row position.
	 */
	private List<CartItem> cartList = new ArrayList<CartItem>();
	private List<CartListBean.cartInfo> cartInfoList = new ArrayList<CartListBean.cartInfo>();
	private CartAdapter adapter;

	@ZyInjector(click = "onClick", id = R.string.nsdk_string_route_plan_mod_recommend)
	private Button bn_jiesuan;
	@ZyInjector(id = R.string.nsdk_string_route_plan_detail)
	private RelativeLayout cart_relativeAmt;
	@ZyInjector(id = R.string.nsdk_string_route_plan_distance_time)
	private TextView cart_txttotalAmt;
	private ArrayList<String> listdelCartId;
	@ZyInjector(id = com.dorvalin.djhyuan.R.id.cb_quanxuan)
	private CheckBox cb_quanxuan;
	@ZyInjector(id = R.string.nsdk_string_rg_meter)
	private LinearLayout cart_linenull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_newer_guide_dialog);
		setTitle("购物车");
		userid = SharePreferenceUtil.getSharedStringData(
				getApplicationContext(), "userid");
		// With no stored id the screen hands over to login and returns before the adapter exists,
		// so nothing later in onCreate runs for a signed-out user.
		if (userid == null || "".equals(userid)) {
			baseStartActivity(this, LoginActivity.class);
			this.finish();
			return;
		}

		adapter = new CartAdapter(this, cartInfoList,
				new CartAdapter.OnPriceChange() {
					@Override
					public void priceChange(double price) {
						totalPrice = price;
						// The double is appended as it is, so a total of 12.5 shows as 12.5, not
						// 12.50.
						cart_txttotalAmt.setText("合计：\u00a5" + price);
					}

					@Override
					public void allpriceSeletChange(boolean isSelect) {
						cb_quanxuan.setChecked(isSelect);
					}
				});
		cart_lvProducts.setAdapter(adapter);
		cb_quanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// setChecked in allpriceSeletChange also fires this listener whenever the box's
				// state changes, so a state report coming from the adapter reaches selectAll as
				// well.
				adapter.selectAll(isChecked);
			}
		});
		cart_lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CartActivity.this,
						PrdDetailActivity.class);
				intent.putExtra("id", cartList.get(position).getGoodsId());
				baseStartActivity(intent);
			}
		});
		goodsCartList();
	}

	public void goodsCartList() {
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil
				.getSharedStringData(this, "userid"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsCartList.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Toast.makeText(CartActivity.this, "无法连接到服务器",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						Log.e("", responseInfo.result);
						BaseBean baseBean = new Gson().fromJson(responseInfo.result,
								BaseBean.class);
						// Any error value other than ok leaves the screen as it was, with no
						// message shown.
						boolean isOk = "ok".equals(baseBean.getError());
						try {
							if (isOk) {
								JSONObject jsonAll = new JSONObject(responseInfo.result);
								JSONArray jsonArray = jsonAll
										.getJSONArray("result");
								// An empty result array switches to the empty-cart layout and
								// hides the list and the total bar.
								if (jsonArray.length() > 0) {
									cart_linenull.setVisibility(View.GONE);
									cart_lvProducts.setVisibility(View.VISIBLE);
									cart_relativeAmt
											.setVisibility(View.VISIBLE);
									// Cleared before the loop so a reload replaces the items
									// rather than appending them. getString and getJSONObject
									// throw JSONException on any missing key, which ends the loop
									// and skips the rest of this block.
									cartList.clear();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);
										CartItem cartItem = new CartItem();
										cartItem.setCartId(item
												.getString("id"));
										cartItem.setCount(item
												.getString("goodsNums"));
										cartItem.setGoodsId(item.getJSONObject(
												"goods").getString("id"));
										cartItem.setGuige(item.getJSONObject(
												"goodsSize")
												.getString("title"));
										cartItem.setSizeId(item.getJSONObject(
												"goodsSize").getString("id"));
										cartItem.setColorId(item.getJSONObject(
												"goodsColor").getString("id"));
										// imgUrl holds several paths separated by ';', the first one is shown
										cartItem.setImageUrl("http://203.0.113.10:8080/ShopLevel/"
												+ item.getJSONObject(
														"goodsColor")
														.getString("imgUrl")
														.trim().split(";")[0]);
										cartItem.setPrice(item.getJSONObject(
												"goods").getString("vipprice"));
										cartItem.setTitle(item.getJSONObject(
												"goods").getString("title"));
										cartItem.setYanse(item.getJSONObject(
												"goodsColor")
												.getString("title"));
										cartItem.setSelected(false);
										cartList.add(cartItem);
									}
									cartInfoList.clear();
									// Parses the same response a second time with Gson, so the
									// adapter's list is built from the same array, in the same
									// order, as cartList.
									cartInfoList.addAll(new Gson().fromJson(
											responseInfo.result, CartListBean.class)
											.getResult());
									adapter.notifyDataSetChanged();
								} else {
									cart_linenull.setVisibility(View.VISIBLE);
									cart_lvProducts.setVisibility(View.GONE);
									cart_relativeAmt.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Posts the user id and one cart id for removal. On success it resets the shown total text and
	 * asks the adapter to redraw, leaving cartList and cartInfoList as they were.
	 */
	public void deleteDeal(String cartId) {
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil
				.getSharedStringData(this, "userid"));
		params.addBodyParameter("cartId", cartId);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel/app/sellerGoodsCartDel.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Toast.makeText(CartActivity.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("aa", responseInfo.result);
						dismissProgress();
						cart_txttotalAmt.setText("合计：\u00a50.00");
						Toast.makeText(CartActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.string.nsdk_string_rg_pick_point:
			baseStartActivity(this, MainActivity.class);
			break;
		case R.string.nsdk_string_route_plan_mod_recommend:
			// A total under 0.01 counts as nothing selected: 0.0 shows the prompt, while 0.01 or
			// more goes on to the order screen.
			if (totalPrice < 0.01) {
				Toast.makeText(this, "请选择要结算的订单", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, PrdOrderActivity.class);
				ArrayList<CartItem> listtmp = new ArrayList<CartItem>();
				// Example: with three rows where cartInfoList entries 0 and 2 are selected,
				// listtmp ends up holding cartList items 0 and 2.
				for (int i = 0; i < cartList.size(); i++) {
					if (cartInfoList.get(i).isSelected()) {
						listtmp.add(cartList.get(i));
					}
				}
				// The ArrayList goes in as a Serializable extra, so each CartItem is serialized
				// along with it.
				intent.putExtra("list", listtmp);
				baseStartActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
