/*
 * Shows a paged list of goods fetched from the server and opens a detail screen when a row is
 * tapped. onCreate reads the title, category string, search key and level from the launching
 * intent. It binds the list view to an adapter that shares prdList, then requests page 1.
 * Pull-to-refresh resets page to 1 and load-more increments it before calling shopList. shopList
 * posts the filter and page number, then on success replaces the list for page 1 or appends to it
 * for later pages.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

public class PrdListActivity extends BaseActivity {
	@ZyInjector(id = R.id.aty_prd_list)
	private XListView aty_prd_list;
	/**
	 * The adapter holds this same list object, so it is only cleared and appended to, never
	 * replaced; the adapter then sees every change once notified.
	 */
	private List<PrdListBean.PrdList> prdList = new ArrayList<PrdListBean.PrdList>();
	private PrdListAdapter adapter;
	/**
	 * Page numbers start at 1, and the request sends the current value; refresh and load-more set
	 * it before calling shopList.
	 */
	private int page = 1;
	private int level = -1;
	private String strs = null;
	private String title = null;
	private String searchKey = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prd_list);
		title = getIntent().getStringExtra("title");
		if(title != null) {
			setTitle(title);
		} else {
			setTitle("商品列表");
		}
		// An empty string is treated like a missing extra, so strs stays null and the category
		// branch in shopList is skipped.
		if(getIntent().getStringExtra("strs") != null && !"".equals(getIntent().getStringExtra("strs"))) {
			strs = getIntent().getStringExtra("strs");
		}
		if(getIntent().getStringExtra("searchKey") != null && !"".equals(getIntent().getStringExtra("searchKey"))) {
			searchKey = getIntent().getStringExtra("searchKey");
		}
		level = getIntent().getIntExtra("level", -1);
		aty_prd_list.setPullRefreshEnable(true);
		aty_prd_list.setPullLoadEnable(true);
		adapter = new PrdListAdapter(this, prdList);
		aty_prd_list.setAdapter(adapter);
		aty_prd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PrdListActivity.this, PrdDetailActivity.class);
				// List positions are offset by one, so the row at position 1 opens prdList.get(0).
				// Both prices go to the detail screen as strings.
				intent.putExtra("id", prdList.get(position-1).getId());
				intent.putExtra("price1", prdList.get(position-1).getSellerGoodsSize().getPrice1()+"");
				intent.putExtra("price2", prdList.get(position-1).getSellerGoodsSize().getPrice2()+"");
				startActivity(intent);
			}
		});
		aty_prd_list
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						page = 1;
						shopList();
					}

					@Override
					public void onLoadMore() {
						page++;
						shopList();
					}
				});
		shopList();
	}
	/**
	 * 商品列表
	 */
	public void shopList() {
		// Without a stored user id, no request is sent; the login screen opens and this list
		// closes.
		if(SharePreferenceUtil.getSharedStringData(this, "userid") == null || "".equals(SharePreferenceUtil.getSharedStringData(this, "userid"))) {
			baseStartActivity(this, LoginActivity.class);
			this.finish();
			return ;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		// A search key takes precedence over a category, and a category takes precedence over the
		// title-based filter below.
		if(searchKey != null) {//搜索
			params.addBodyParameter("keys", searchKey);
		} else if(strs != null) {//分类
			// A category with no level, stored as -1, sends no request at all and ends the refresh
			// or load-more. Any level other than 1 or 2 sends one without a category filter.
			if(level < 0) {
				aty_prd_list.stopRefresh();
				aty_prd_list.stopLoadMore();
				return;
			} else if(level == 1) {//一级
				params.addBodyParameter("c1", strs);
				params.addBodyParameter("c2", "0");
			} else if (level == 2) {//二级
				params.addBodyParameter("c2", strs);
				params.addBodyParameter("c1", "0");
			}
		} else {
			// The screen title picks the filter. A title matching none of these, including the
			// default 商品列表, gets the same hotStr as 热销品牌.
			if("新品推荐".equals(title)) {
				params.addBodyParameter("hotStr", "0-1-0-0-0-0-0-0");
			} else if("商品展示".equals(title)) {
				// no filter: list all goods
			} else if("本周特惠".equals(title)) {
				params.addBodyParameter("hotStr", "1-0-0-0-0-0-0-0");
			} else if("热销品牌".equals(title)) {
				params.addBodyParameter("hotStr", "0-0-1-0");
			} else if("限时抢购".equals(title)) {
				params.addBodyParameter("isCu", "1");
			} else {
				params.addBodyParameter("hotStr", "0-0-1-0");
			}
		}
		params.addBodyParameter("page", page + "");
		// maxPage is always sent as 8, whatever page is requested.
		params.addBodyParameter("maxPage", "8");
		
		showProgress();
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsList.action"
				, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("shopList", msg);
						dismissProgress();
						// The failed page is asked for again by the next load-more.
						if (page > 1) {
							page--;
						}
						aty_prd_list.stopLoadMore();
						aty_prd_list.stopRefresh();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("shopList", responseInfo.result);
						dismissProgress();
						aty_prd_list.stopLoadMore();
						aty_prd_list.stopRefresh();
						PrdListBean prdListBean = new Gson().fromJson(
								responseInfo.result, PrdListBean.class);
						// Page 1 replaces the list, so a refresh clears old rows before adding new
						// ones; page 3, for example, appends after the rows of pages 1 and 2.
						if (page == 1) {
							prdList.clear();
						}
						// Rows are added only when the error field is "ok". On any other value,
						// page 1 ends up empty and later pages leave the list as it was.
						if ("ok".equals(prdListBean.getError())) {
							prdList.addAll(prdListBean.getResult());
						}
						adapter.notifyDataSetChanged();
					}
				});
	}
}
