/*
 * Confirms an order for one item: onCreate copies the goods id, quantity, size id and color id
 * from the launching Intent into fields, and payGoodsCart posts them with the saved user id as a
 * form body to the payGoodsCart endpoint. onCreate must run first, since the fields stay null
 * until it has.
 */
package com.dorvalin.mobileshop.goumai;

import android.os.Bundle;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

public class GoumaiActivity extends BaseActivity {

	String goodsId;
	String goodsNums;
	String goodsSizeId;
	String goodsColorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goumai);
		setTitle("订单确认");
		// getStringExtra yields null for any extra the caller did not put, and that field then
		// stays null.
		goodsId = getIntent().getStringExtra("goodsId");
		goodsNums = getIntent().getStringExtra("goodsNums");
		goodsSizeId = getIntent().getStringExtra("goodsSizeId");
		goodsColorId = getIntent().getStringExtra("goodsColorId");
	}

	// 立即购买
	public void payGoodsCart() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("goodsId", goodsId);

		params.addBodyParameter("goodsSizeId", goodsSizeId);
		params.addBodyParameter("goodsColorId", goodsColorId);
		params.addBodyParameter("goodsNums", goodsNums);
		// Read from shared preferences under "userid" at send time rather than cached in a field.
		params.addBodyParameter("usersId",
				SharePreferenceUtil.getSharedStringData(this, "userid"));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/payGoodsCart.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}
				});
	}
}
