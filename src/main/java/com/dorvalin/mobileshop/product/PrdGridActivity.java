/*
 * Shows a grid of products. onCreate binds a PrdGridAdapter to the injected GridView, makes every
 * tap open PrdDetailActivity, and calls shopList, which sends a POST listing request and logs the
 * reply and parses it into a PrdListBean.
 */
package com.dorvalin.mobileshop.product;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.zydroid.util.ZyInjector;

public class PrdGridActivity extends BaseActivity {

	@ZyInjector(id = R.id.aty_prd_grid)
	private GridView aty_prd_grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prd_grid);
		setTitle("商品列表");
		adapter = new PrdGridAdapter(this);
		aty_prd_grid.setAdapter(adapter);

		aty_prd_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The launch carries no extras, whichever cell is tapped.
				baseStartActivity(PrdGridActivity.this, PrdDetailActivity.class);
			}
		});

		shopList();
	}

	private PrdGridAdapter adapter;
	/**
	 * A one-based page number, sent as currentPage alongside a fixed pageSize of 10 and sorting by
	 * sellerNums.
	 */
	private int page = 1;

	public void shopList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("desc", "sellerNums");
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("currentPage", page + "");
		showProgress();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//JSON/?action=shopList", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("shopList", msg);
				dismissProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v("shopList", responseInfo.result);
				dismissProgress();

				Gson gson = new Gson();
				PrdListBean bean = gson.fromJson(responseInfo.result, PrdListBean.class);

			}
		});
	}
}
