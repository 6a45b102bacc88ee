/*
 * Shows the current user's members in three fixed groups fetched from the server one after
 * another, and opens either an order list or a price detail screen for the tapped member. The
 * isHygli extra picks which of the two screens is used. For a stored usertype of 4, onCreate skips
 * the list and forwards straight to that screen for the current user. Otherwise initView wires the
 * adapter to hygliList and starts gethuiyuanList. Each successful response appends its group and
 * requests the next, so groups always arrive in order 0, 1, 2.
 */
package com.dorvalin.mobileshop.deal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.DjhyuanListBean;
import com.dorvalin.mobileshop.hygli.HygliDetailActivity;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Deal0Activity extends BaseActivity implements View.OnClickListener {
	
	private String title;
	@ZyInjector(id = R.id.aty_prd_list)
	private  XListView aty_prd_list;
	
	private deal0Adapter adapter;
	
	/**
	 * Backing list shared by the adapter and the request callbacks. Every change made to it is
	 * followed by notifyDataSetChanged so the list view stays in step.
	 */
	private List<DjhyuanListBean.DjhyuanInfo> hygliList = new ArrayList<DjhyuanListBean.DjhyuanInfo>();
	
	/**
	 * Set from the launching intent, defaulting to false. False sends taps to DealActivity; true
	 * sends them to HygliDetailActivity with the entry's changePrice.
	 */
	private boolean isHygli = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(com.baidu.navisdk.R.layout.nsdk_layout_rg_space_search);
		title = getIntent().getStringExtra("title");
		isHygli = getIntent().getBooleanExtra("isHygli", false);
		this.setTitle(title);
		// A stored usertype of 4 never sees the group list. The activity forwards with the current
		// user's own id and usetType "4", then finishes so Back does not return here.
		if(SharePreferenceUtil.getSharedIntData(this, "usertype")==4){
			Log.e("--222--","---------usertype------44444--------------------------------");
			if(!isHygli){
				Intent i = new Intent(this, DealActivity.class);
				i.putExtra("id", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "userid"));
				i.putExtra("title", "我的订单");
				i.putExtra("usetType", "4");
				startActivity(i);
				finish();
			}else{
				// Same forward for the detail screen, which also receives changePrice "0".
				Intent i = new Intent(this, HygliDetailActivity.class);
				i.putExtra("id", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "userid"));
				i.putExtra("title", "价格总额详情");
				i.putExtra("usetType", "4");
				i.putExtra("changePrice", "0");
				startActivity(i);
				finish();
			}
		}else{
			initView();
		}
		
	}
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Sets up the list once. It attaches the adapter, disables both pull gestures and installs the
	 * tap handler, then empties the list and starts the chained fetch at group index 0.
	 */
	public void initView(){
		
		// These three label-only entries reach the adapter but are cleared before the fetch, so
		// the rows finally shown come only from server responses.
		DjhyuanListBean.DjhyuanInfo infoA = new DjhyuanListBean.DjhyuanInfo();
		infoA.setUsername("A型经销商");
		DjhyuanListBean.DjhyuanInfo infoB = new DjhyuanListBean.DjhyuanInfo();
		infoB.setUsername("B型经销商");
		DjhyuanListBean.DjhyuanInfo infoMember = new DjhyuanListBean.DjhyuanInfo();
		infoMember.setUsername("店面会员");
		hygliList.add(infoA);
		hygliList.add(infoB);
		hygliList.add(infoMember);
		adapter = new deal0Adapter(this, hygliList);
		aty_prd_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		aty_prd_list.setPullLoadEnable(false);
		aty_prd_list.setPullRefreshEnable(false);
		aty_prd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				// The tap position is treated as one past the list index: position 1 reads
				// hygliList.get(0), and position 0 has no matching entry.
				if(!isHygli){
					Intent i = new Intent(Deal0Activity.this, DealActivity.class);
					i.putExtra("id", hygliList.get(position-1).getId());
					i.putExtra("title", hygliList.get(position-1).getUsername());
					i.putExtra("usetType", hygliList.get(position-1).getUserType());
					startActivity(i);
					Log.e("----", "-----------------------------------------------");
				}else{
					Intent i = new Intent(Deal0Activity.this, HygliDetailActivity.class);
					i.putExtra("id", hygliList.get(position-1).getId());
					i.putExtra("title", hygliList.get(position-1).getUsername());
					i.putExtra("usetType", hygliList.get(position-1).getUserType());
					i.putExtra("changePrice", hygliList.get(position-1).getChangePrice());
					startActivity(i);
					Log.e("----", "-----------------------------------------------");
				}
				
		}});
		hygliList.clear();
		gethuiyuanList(0,"A型经销商");
		
	}
	/**
	 * Posts the current user's id plus a filter chosen by sortIndex: 0 asks for userType 3 with
	 * changePrice 1, 1 for userType 3 with changePrice 2, and 2 for userType 4. Any other index
	 * sends only the user id. sortName becomes the label on every entry of that group.
	 */
	private void gethuiyuanList(final int sortIndex,final String sortName) {
		RequestParams params = new RequestParams();

		params.addBodyParameter("usersId",
				SharePreferenceUtil.getSharedStringData(
						getApplicationContext(), "userid"));
		if(sortIndex == 0){
			params.addBodyParameter("userType", "3");
			params.addBodyParameter("changePrice", "1");
		}else if(sortIndex == 1){
			params.addBodyParameter("userType", "3");
			params.addBodyParameter("changePrice", "2");
		}else if(sortIndex == 2){
			params.addBodyParameter("userType", "4");
		}
		// Dismissed in both callbacks, so each request in the chain shows and hides the indicator
		// once.
		showProgress();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/ShopLevel//app/usersList.action?",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("getHomeItemMsg", msg);
						dismissProgress();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("getHomeItemMsg", responseInfo.result);
						dismissProgress();
						DjhyuanListBean djhyuan_bean = new Gson().fromJson(responseInfo.result,DjhyuanListBean.class);
						// Only an "ok" error field continues. Any other value, or a network
						// failure, ends the chain, and the later groups are never requested.
						if ("ok".equals(djhyuan_bean.getError())) {
							for(int i=0;i<djhyuan_bean.getResult().size();i++){
								// Each entry gets the group label, and only the first entry of
								// each response is marked as head item. For example, three B
								// entries get head flags true, false, false.
								if(i == 0){
									djhyuan_bean.getResult().get(i).setSortName(sortName);
									djhyuan_bean.getResult().get(i).setHeaditem(true);
								}else{
									djhyuan_bean.getResult().get(i).setSortName(sortName);
									djhyuan_bean.getResult().get(i).setHeaditem(false);
								}
								
							}
							// Appended after the earlier groups, so the list reads group 0, then
							// 1, then 2.
							hygliList.addAll(djhyuan_bean.getResult());
							adapter.notifyDataSetChanged();
							if(sortIndex == 0){
								gethuiyuanList(1,"B型经销商");
							}else if(sortIndex == 1){
								gethuiyuanList(2,"店面会员");
							}else if(sortIndex == 2 && hygliList.size() ==0){
								if(!isHygli){
									Intent i = new Intent(Deal0Activity.this, DealActivity.class);
									i.putExtra("id", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "userid"));
									i.putExtra("title", "我的订单");
									i.putExtra("usetType", "4");
									startActivity(i);
									finish();
								}else{
									Intent i = new Intent(Deal0Activity.this, HygliDetailActivity.class);
									i.putExtra("id", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "userid"));
									i.putExtra("title", "价格总额详情");
									i.putExtra("usetType", "4");
									i.putExtra("changePrice", "0");
									startActivity(i);
									finish();
								}
							}
						}
					}
				});

	}

}
