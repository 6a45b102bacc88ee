/*
 * Lists member users in an XListView and opens a detail screen for a tapped member. initView
 * connects HygliAdapter to hygliList and turns off pull-to-refresh and load-more. gethuiyuanList
 * then POSTs the stored user id with userType "2". On an "ok" reply it replaces the list contents
 * in place and notifies the adapter. The click handler reads ids from the same list, so the
 * clicked row and the list contents always come from the same data.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.DjhyuanListBean;
import com.dorvalin.mobileshop.hygli.HygliAdapter;
import com.dorvalin.mobileshop.hygli.HyglilActivity;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索Fragment
 *
 */
public class SearchFragment extends BaseFragment {

	// 视图
	private View view;
	/**
	 * Last parsed response from usersList.action; only its result list is used.
	 */
	DjhyuanListBean djhyuan_bean;
	private HygliAdapter adapter;
	/**
	 * The adapter receives this list object itself, so the callback changes it with clear and
	 * addAll rather than assigning a new list.
	 */
	private List<DjhyuanListBean.DjhyuanInfo> hygliList = new ArrayList<DjhyuanListBean.DjhyuanInfo>();
	private XListView aty_prd_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 加载视图
		view = inflater.inflate(R.layout.fragment_search, container, false);
		// 获取元素
		aty_prd_list = (XListView) view.findViewById(R.id.aty_prd_list);
		initView();
		gethuiyuanList();
		return view;
	}

	public void initView() {
		adapter = new HygliAdapter(getBaseActivity(), hygliList);
		aty_prd_list.setAdapter(adapter);
		// Both pull gestures are disabled, so the list is loaded once per onCreateView with no
		// paging or refresh.
		aty_prd_list.setPullLoadEnable(false);
		aty_prd_list.setPullRefreshEnable(false);
		aty_prd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getBaseActivity(), HyglilActivity.class);
				// Positions are shifted by one: list position 1 maps to hygliList entry 0, and the
				// member's id is passed as the "id" extra.
				intent.putExtra("id",hygliList.get(position-1).getId());
				startActivity(intent);
			}
		});

	}

	private void gethuiyuanList() {

		RequestParams params = new RequestParams();
		// Reads the stored "userid" through the application context and sends it as the usersId
		// form field.
		params.addBodyParameter("usersId", SharePreferenceUtil
				.getSharedStringData(getBaseActivity().getApplicationContext(),
						"userid"));
		params.addBodyParameter("userType", "2");

		getBaseActivity().showProgress();
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/usersList.action?", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.e("getHomeItemMsg", msg);
						getBaseActivity().dismissProgress();
					}


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("getHomeItemMsg", responseInfo.result);
						getBaseActivity().dismissProgress();
						djhyuan_bean = new Gson().fromJson(responseInfo.result,
								DjhyuanListBean.class);
						// Only an "ok" reply replaces the list; on any other value the previous
						// rows stay visible.
						if ("ok".equals(djhyuan_bean.getError())) {
							hygliList.clear();
							hygliList.addAll(djhyuan_bean.getResult());
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
}
