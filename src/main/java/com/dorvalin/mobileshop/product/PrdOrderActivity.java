/*
 * Order confirmation screen. onCreate reads the cart items passed under "list", inflates one row
 * per item and sums price times count into the total. Tapping the address line opens
 * AddressListActivity for a result with request code 1, and a reply with result code 1 stores the
 * chosen AddressInfo. Submit is refused until an address is set. submitOrder then joins the
 * per-item ids and counts into comma lists and posts them with the stored user id. On an "ok"
 * reply it opens payActivity with the new order number and finishes.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.cart.payActivity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 订单确认：商品、收货地址、备注，提交后去支付
 */
public class PrdOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These views are assigned by id once setContentView has run, so they are null before that;
	 * the click entries send taps on the address line and the submit button to onClick.
	 */
	@ZyInjector(id = R.id.ll_order_items)
	private LinearLayout ll_order_items;// 商品列表
	@ZyInjector(click = "onClick", id = R.id.tv_order_address)
	private TextView tv_order_address;// 收货地址
	@ZyInjector(id = R.id.et_order_info)
	private EditText et_order_info;// 备注
	@ZyInjector(id = R.id.tv_order_total)
	private TextView tv_order_total;// 合计
	@ZyInjector(click = "onClick", id = R.id.btn_order_submit)
	private Button btn_order_submit;// 提交订单

	/**
	 * The cart items this order covers; the success path of submitOrder takes the first item's
	 * image and title for the payment screen.
	 */
	private ArrayList<CartItem> list;
	/**
	 * Null until an address comes back from the address list; onClick treats null as "no address
	 * yet" and blocks submission.
	 */
	private AddressListBean.AddressInfo addressInfo;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prd_order);
		setTitle("订单确认");
		// The caller must supply a non-null ArrayList of CartItem under "list", because the loop
		// below dereferences it directly.
		list = (ArrayList<CartItem>) getIntent().getSerializableExtra("list");
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The place_holder image shows only when loading fails, and decoded images are kept in
		// memory for reuse.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true).build();
		double total = 0;
		for (int i = 0; i < list.size(); i++) {
			CartItem item = list.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.item_prd_order, null);
			imageLoader.displayImage(item.getImageUrl(), (ImageView) view.findViewById(R.id.iv_order_item), options);
			((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
			((TextView) view.findViewById(R.id.tv_size)).setText(item.getYanse());
			((TextView) view.findViewById(R.id.tv_privce)).setText("¥" + item.getPrice());
			((TextView) view.findViewById(R.id.tv_number)).setText("x" + item.getCount());
			ll_order_items.addView(view);
			// Each row adds price times count. Example: price 12.5 with count 2 adds 25.0, so two
			// such rows show 合计：¥50.0 in Java's default double format, with no fixed number of
			// decimals.
			total += Double.valueOf(item.getPrice()) * Integer.valueOf(item.getCount());
		}
		tv_order_total.setText("合计：¥" + total);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_address:
			Intent intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("intentType", "PrdOrderActivity");
			// Request code 1 pairs with the check in onActivityResult; the extra marks this screen
			// as the caller.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_order_submit:
			if (addressInfo == null) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			} else {
				submitOrder();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 1. Any other outcome, such as the user backing out, keeps the
		// previous address. With result code 1, data must carry an addressInfo extra.
		if (requestCode == 1 && resultCode == 1) {
			addressInfo = (AddressListBean.AddressInfo) data.getSerializableExtra("addressInfo");
			tv_order_address.setText("收货人：" + addressInfo.getNames() + "    电话：" + addressInfo.getTel()
					+ "\n收货地址：" + addressInfo.getAddress());
		}
	}

	public void submitOrder() {
		// The lists are built in item order, so position i of sizeIds, colorIds and goodsNums
		// describes the same item. Example: sizes 5 and 7, colors null and 3, counts 1 and 2 give
		// "5,7", "0,3" and "1,2".
		String sizeIds = "", colorIds = "", goodsNums = "", cartIds = "";
		for (int i = 0; i < list.size(); i++) {
			String split = i == 0 ? "" : ",";
			CartItem item = list.get(i);
			sizeIds += split + item.getSizeId();
			// A missing color is sent as "0" so that colorIds keeps one entry per item.
			colorIds += split + (item.getColorId() == null ? "0" : item.getColorId());
			goodsNums += split + item.getCount();
			// cartIds skips items that have no cart id, so it can be shorter than the other lists
			// or empty. Its separator therefore depends on whether anything has been added yet,
			// not on i. Example: cart ids null, 12 and 15 give "12,15".
			if (item.getCartId() != null) {
				cartIds += ("".equals(cartIds) ? "" : ",") + item.getCartId();
			}
		}
		RequestParams params = new RequestParams();
		// If no user id is stored, the preference default, an empty string, is sent.
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		params.addBodyParameter("expId", addressInfo.getId());
		params.addBodyParameter("info", et_order_info.getText().toString());
		params.addBodyParameter("sizeIds", sizeIds);
		params.addBodyParameter("colorIds", colorIds);
		params.addBodyParameter("goodsNums", goodsNums);
		params.addBodyParameter("cartIds", cartIds);
		// Both callbacks dismiss the progress indicator first, so it closes whatever the reply is.
		showProgress();
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsOrderSave.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Toast.makeText(PrdOrderActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						dismissProgress();
						Log.v("submitOrder", res.result);
						try {
							JSONObject json = new JSONObject(res.result);
							// The server reports success with "ok" in its "error" field. Any other
							// value shows the server's "message", and the screen stays open for
							// another try.
							if ("ok".equals(json.getString("error"))) {
								Intent intent = new Intent(PrdOrderActivity.this, payActivity.class);
								intent.putExtra("ordersNo", json.getJSONObject("result").getString("ordersNo"));
								intent.putExtra("imageUrl", list.get(0).getImageUrl());
								intent.putExtra("extraTitle", list.get(0).getTitle());
								baseStartActivity(intent);
								// Finishing removes this screen, so going back from payment does
								// not return to the submitted order.
								finish();
							} else {
								Toast.makeText(PrdOrderActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A reply that does not parse as the expected JSON is only printed,
							// and the user sees no message.
							e.printStackTrace();
						}
					}
				});
	}
}
