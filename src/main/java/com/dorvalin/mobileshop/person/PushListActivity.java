/*
 * Shows the signed-in user's messages in a pull-to-refresh list. onCreate binds a SimpleAdapter to
 * pushList, turns off load-more and loads once, and every refresh calls getPushList again.
 * getPushList posts the stored userid and replaces pushList with the title, contents and dates of
 * each returned item. The adapter reads pushList by reference, so the list must be cleared and
 * refilled in place before notifyDataSetChanged, never swapped for a new one.
 */
package com.dorvalin.mobileshop.person;

import android.os.Bundle;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息
 */
public class PushListActivity extends BaseActivity {

	@ZyInjector(id = R.id.aty_prd_list)
	private XListView aty_prd_list;
	/**
	 * The adapter holds this exact list instance, so it is always filled in place.
	 */
	private List<Map<String, String>> pushList = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_list);
		setTitle("我的消息");
		// Keys map in order to view ids: title to tv_push_title, contents to tv_push_contents and
		// dates to tv_push_dates.
		adapter = new SimpleAdapter(this, pushList, R.layout.item_push,
				new String[] { "title", "contents", "dates" },
				new int[] { R.id.tv_push_title, R.id.tv_push_contents, R.id.tv_push_dates });
		aty_prd_list.setAdapter(adapter);
		// Only pull-to-refresh is active, and onLoadMore below does nothing.
		aty_prd_list.setPullLoadEnable(false);
		aty_prd_list.setPullRefreshEnable(true);
		aty_prd_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getPushList();
			}

			@Override
			public void onLoadMore() {
			}
		});
		getPushList();
	}

	public void getPushList() {
		showProgress();
		RequestParams params = new RequestParams();
		// Sends the id that LoginActivity saved; classStr is sent as a fixed value.
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		params.addBodyParameter("classStr", "0-0-56");
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/newsList.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						// stopRefresh runs on both outcomes, so a pull refresh is always ended.
						aty_prd_list.stopRefresh();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						Log.v("getPushList", res.result);
						dismissProgress();
						aty_prd_list.stopRefresh();
						try {
							JSONArray result = new JSONObject(res.result).getJSONArray("result");
							// The list is cleared only after the body parses as an object with a
							// result array, so a malformed reply keeps the old rows. A bad item
							// later in the loop leaves a partial list and skips
							// notifyDataSetChanged.
							pushList.clear();
							for (int i = 0; i < result.length(); i++) {
								JSONObject item = result.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("title", item.getString("title"));
								map.put("contents", item.getString("contents"));
								map.put("dates", item.getString("dates"));
								pushList.add(map);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
