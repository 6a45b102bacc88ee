/*
 * Shows the signed-in user's addresses in a pull-to-refresh list and lets the user add, edit or
 * delete one. getAddressList fetches the list on every onResume and on each pull refresh, so
 * changes made in AddressAddActivity show up on return. addressList is filled in place and the
 * adapter is notified. The adapter's editClick callback records the row and opens a popup whose
 * buttons delete that address or open the edit screen with it attached.
 */
package com.dorvalin.mobileshop.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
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
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.product.AddressAdapter;
import com.dorvalin.mobileshop.product.AddressListBean;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements AddressAdapter.OnClickEdit {

	private XListView listView;
	private AddressAdapter adapter;
	/**
	 * Backing list given to the adapter; it is only changed in place (clear, addAll, remove), each
	 * time followed by notifyDataSetChanged.
	 */
	private List<AddressListBean.AddressInfo> addressList = new ArrayList<AddressListBean.AddressInfo>();
	private TextView address_add;
	
	@ZyInjector(id = R.id.common_back)
	private ImageButton common_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.baidu.navisdk.R.layout.nsdk_layout_message_dialog);
		listView = (XListView) findViewById(R.id.aty_prd_list);
		// Only pull-to-refresh is enabled, since the whole list comes back in one response.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getAddressList();
			}

			@Override
			public void onLoadMore() {
			}

		});
		adapter = new AddressAdapter(this,addressList);
		listView.setAdapter(adapter);
		
		// The intentType extra is passed to the adapter, together with the need-result flag, only
		// when the caller supplied it.
		if (this.getIntent().hasExtra("intentType")) {
			
			adapter.setIntentActType(this.getIntent().getStringExtra("intentType"));
			adapter.setIsNeedResult(true);
		}
		
		
		address_add = (TextView) findViewById(R.id.address_add);
		address_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddressListActivity.this.baseStartActivity(AddressListActivity.this, AddressAddActivity.class);
			}
		});
		
		common_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddressListActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here covers both the first display and the return from the add or edit screen.
		getAddressList();
	}
	public void getAddressList(){
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
			
		HttpUtils http = new HttpUtils();  
		http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8080/ShopLevel//app/usersExpList.action",params,new RequestCallBack<String>() {  
		    @Override  
		    public void onFailure(HttpException error, String msg) {  
		    	dismissProgress();
		    	// Both indicators are stopped on either outcome so the pull-to-refresh header does
		    	// not stay active.
		    	listView.stopLoadMore();
		    	listView.stopRefresh();
		    }  
		    @Override  
		    public void onSuccess(ResponseInfo<String> res) {  
		    	Log.v("", res.result);
		    	dismissProgress();
		    	listView.stopLoadMore();
		    	listView.stopRefresh();
		    	AddressListBean bean = new Gson().fromJson(res.result, AddressListBean.class);
				if ("ok".equals(bean.getError())) {
					// A successful reply replaces the whole list; on any other error value the
					// current rows stay.
					addressList.clear();
					addressList.addAll(bean.getResult());
					adapter.notifyDataSetChanged();
				}
		    }  
		});
		
	}
	/**
	 * pos indexes addressList. The row is removed locally only after the server answers "ok", so
	 * no reload is needed.
	 */
	public void deleteAddress(final int pos){
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		params.addBodyParameter("expId", addressList.get(pos).getId());
		HttpUtils http = new HttpUtils();  
		http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8080/ShopLevel//app/usersExpDel.action",params,new RequestCallBack<String>() {  
		    @Override  
		    public void onFailure(HttpException error, String msg) {  
		    	dismissProgress();
		    	Log.e(msg, error.getMessage());
		    }  
		    @Override  
		    public void onSuccess(ResponseInfo<String> res) {  
		    	Log.e("", res.result);
		    	dismissProgress();
		    	BaseBean bean = new Gson().fromJson(res.result, BaseBean.class);
				if ("ok".equals(bean.getError())) {
					addressList.remove(pos);
					adapter.notifyDataSetChanged();
					Toast.makeText(AddressListActivity.this, "地址删除成功", Toast.LENGTH_SHORT).show();
				}
		    }  
		});
		
	}

	SelectPicPopupWindow menuWindow;
	@Override
	public void editClick(int position) {
		// Row chosen for the popup actions; it is -1 until the first editClick.
		listSelectPos = position;
		//实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		//显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.act_listid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
		
	}
	private int listSelectPos = -1;
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		public void onClick(View v) {
			// The popup is closed before any action runs.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_delete_adds:
				deleteAddress(listSelectPos);
				break;
			case R.id.btn_edit_adds:
				Intent intent = new Intent(AddressListActivity.this,AddressAddActivity.class);
				Bundle bundle = new Bundle();
				// Passing the address under addressInfo is what puts AddressAddActivity into edit
				// mode.
				bundle.putSerializable("addressInfo", addressList.get(listSelectPos));
				intent.putExtras(bundle);
				AddressListActivity.this.startActivity(intent);
				break;
			case R.id.common_back:
				AddressListActivity.this.finish();
				break;
			default:
				break;
			}
		}
		
	};

}
