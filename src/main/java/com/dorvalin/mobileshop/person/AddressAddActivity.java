/*
 * Lets the user create a delivery address or edit an existing one, using a form and three chained
 * spinners filled from an area service. On create, getAddress loads the level-1 list with no
 * parent id. Choosing an entry stores its id and requests the next level for that id, so the three
 * levels fill in a cascade. In edit mode, the needEtSpiner flags and the Handler steer each
 * spinner to the saved address's id as its list arrives. Submitting posts the form fields and the
 * three selected ids to the save or update action, and the screen closes only when the server
 * answers "ok".
 */
package com.dorvalin.mobileshop.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.CityBean;
import com.dorvalin.mobileshop.product.AddressListBean;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.List;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Default-address flag, toggled by the image view, set from getOrders in edit mode, and sent
	 * as isdefault "1" or "0".
	 */
	private boolean isDefault = false;
	private ImageView addressInfo_imgDefault;
	private Spinner spinner_sheng;
	/**
	 * Names of the most recent area list received, rebuilt on every successful area response.
	 */
	private String [] strs ;
	private Spinner spinner_shi;
	private Spinner spinner_qu;
	private TextView address_add;
	private EditText tv_youbian;
	private EditText tv_dizhi;
	private EditText tv_name;
	private EditText tv_tel;
	/**
	 * Ids of the current selections, taken from each level's list at the selected position; they
	 * stay null until a selection is reported, and are posted as ProvinceId, CityId and AreaId.
	 */
	private String sheng;
	private String shi;
	private String qu;
	/**
	 * Area lists last loaded for each level; a spinner position indexes its level's list, because
	 * the spinner's names were built from that list in the same order.
	 */
	private List<CityBean.CityInfo> shengList;
	private List<CityBean.CityInfo> shiList;
	private List<CityBean.CityInfo> quList;
	/**
	 * Address being edited, or null when adding; its three ids are matched against the loaded
	 * lists to restore the spinners.
	 */
	private AddressListBean.AddressInfo adressInfoitem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_network_dialog);
		// Edit mode is chosen only when the starting intent carries the addressInfo extra, and
		// only then does the first restore flag start true.
		if (getIntent().hasExtra("addressInfo")) {
			adressInfoitem = (AddressListBean.AddressInfo)getIntent().getSerializableExtra("addressInfo");
			needEtSpiner1 = true;
			isEditMode = true;
			setTitle("编辑地址");
		}else
		{
			adressInfoitem = null;
			setTitle("新增地址");
		}
		addressInfo_imgDefault = (ImageView) findViewById(R.string.nsdk_string_rg_yawing_tip);
		addressInfo_imgDefault.setOnClickListener(this);
		spinner_sheng = (Spinner) findViewById(com.dorvalin.djhyuan.R.id.spinner_sheng);
		spinner_shi = (Spinner) findViewById(com.dorvalin.djhyuan.R.id.spinner_shi);
		spinner_qu = (Spinner) findViewById(com.dorvalin.djhyuan.R.id.spinner_qu);
		address_add = (TextView) findViewById(com.dorvalin.djhyuan.R.id.address_add);
		address_add.setOnClickListener(this);
		tv_youbian = (EditText) findViewById(R.string.nsdk_string_rg_straight_speak_on);
		tv_dizhi = (EditText) findViewById(R.string.nsdk_string_rg_yawing);
		tv_name = (EditText) findViewById(R.string.nsdk_string_rg_space_search_network_error);
		tv_tel = (EditText) findViewById(R.string.nsdk_string_rg_space_search_no_result);
		// Runs after all views are found, because initEditView writes into them.
		if (isEditMode && adressInfoitem != null) {
			initEditView();
		}
		
		spinner_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// The id is stored before the request so the response can be checked against the
				// latest selection.
				sheng = shengList.get(position).getId();
				getAddress(2, shengList.get(position).getId());
				// In edit mode each selection posts a message so the handler can move the spinner
				// to the saved value once.
				if (needEtSpiner1) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
				
			}
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
		spinner_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				shi = shiList.get(position).getId();
				getAddress(3, shiList.get(position).getId());
				if (needEtSpiner2) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			}
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		spinner_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				qu = quList.get(position).getId();
				if (needEtSpiner3) {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			}
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		// Starts the cascade: level 1 is requested without an id, and the listeners above request
		// the deeper levels from there.
		getAddress(1, null);
	}
	
	/**
	 * One-shot restore flags, one per level: each is true only while its spinner still has to be
	 * moved to the saved address's value, and a match at one level clears its flag and sets the
	 * next one.
	 */
	boolean needEtSpiner1 = false;
	boolean needEtSpiner2 = false;
	boolean needEtSpiner3 = false;
	boolean isEditMode = false;
	/**
	 * Each case searches the list currently held for its level for the saved id. On a match it
	 * updates the flags and selects that row, which reports a new selection and requests the next
	 * level. Example: the saved province id is found at index 4, so flag 1 becomes false, flag 2
	 * becomes true and the first spinner moves to 4. With no match the flags are left unchanged.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adressInfoitem != null) {
					for(int i=0;i<shengList.size();i++){
						if (adressInfoitem.getProvinceId().getId().equals(shengList.get(i).getId())) {
							needEtSpiner1 = false;
							needEtSpiner2 = true;
							spinner_sheng.setSelection(i,true);
							break;
						}
					}
				}
				
				break;
			case 2:
				if (adressInfoitem != null) {
					for(int i=0;i<shiList.size();i++){
						if (adressInfoitem.getCityId().getId().equals(shiList.get(i).getId())) {
							needEtSpiner2 = false;
							needEtSpiner3 = true;
							spinner_shi.setSelection(i,true);
							break;
						}
					}
					
				}
				break;
			case 3:
				if(adressInfoitem != null){
					for(int i=0;i<quList.size();i++){
						if(adressInfoitem.getAreaId().getId().equals(quList.get(i).getId())) {
							needEtSpiner3 = false;
							spinner_qu.setSelection(i,true);
							break;
						}
					}
					
				}
				
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public void  initEditView()
	{
		// An orders value of exactly 1 marks the default address; any other value leaves it
		// unchecked.
		isDefault = ((adressInfoitem.getOrders() == 1) ? true : false);
		if (isDefault) {
			addressInfo_imgDefault.setBackgroundResource(com.dorvalin.djhyuan.R.drawable.radiocheck);
		}else{
			addressInfo_imgDefault.setBackgroundResource(com.dorvalin.djhyuan.R.drawable.radiouncheck);
		}
		// The postcode field is cleared rather than filled from the saved address.
		tv_youbian.setText("");
		tv_dizhi.setText(adressInfoitem.getAddress());
		tv_name.setText(adressInfoitem.getNames());
		tv_tel.setText(adressInfoitem.getTel());
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.string.nsdk_string_rg_yawing_tip:
			if (isDefault) {
				addressInfo_imgDefault.setBackgroundResource(com.dorvalin.djhyuan.R.drawable.radiouncheck);
				isDefault = false;
			}else{
				addressInfo_imgDefault.setBackgroundResource(com.dorvalin.djhyuan.R.drawable.radiocheck);
				isDefault = true;
			}
			break;
		case com.dorvalin.djhyuan.R.id.address_add:
			if (isEditMode) { // 编辑地址信息
				editAddress();
			}else{ // 添加地址信息
				addAddress();
			}
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * Posts the form as a new record; the three ids come from the current spinner selections, so
	 * they reflect whichever level responses have arrived.
	 */
	public void addAddress(){
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		params.addBodyParameter("names", tv_name.getText().toString());
		params.addBodyParameter("address", tv_dizhi.getText().toString());
		params.addBodyParameter("tel", tv_tel.getText().toString());
		params.addBodyParameter("postCode", tv_youbian.getText().toString());
		// Sent as the string "1" or "0".
		params.addBodyParameter("isdefault", isDefault ? 1 + "" : 0 + "");
		params.addBodyParameter("ProvinceId", sheng);
		params.addBodyParameter("CityId", shi);
		params.addBodyParameter("AreaId", qu);
		// Only three area levels are chosen, so the fourth id is always sent as "0".
		params.addBodyParameter("TownId", "0");
		
		HttpUtils http = new HttpUtils();  
		http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8080/ShopLevel//app/usersExpSave.action",params,new RequestCallBack<String>() {  
		    @Override  
		    public void onFailure(HttpException error, String msg) {  
		    	dismissProgress();
		    	Log.e(msg, msg+SharePreferenceUtil.getSharedStringData(AddressAddActivity.this, "userid"));
		    }  
		    @Override  
		    public void onSuccess(ResponseInfo<String> res) {  
		    	Log.e("", res.result);
		    	dismissProgress();
		    	BaseBean bean = new Gson().fromJson(res.result, BaseBean.class);
				// Only an error value of "ok" counts as success, and the screen then closes;
				// otherwise the server's message is shown and the form stays open.
				if ("ok".equals(bean.getError())) {
					Toast.makeText(AddressAddActivity.this, "地址添加成功", Toast.LENGTH_SHORT).show();
					AddressAddActivity.this.finish();
				} else {
					Toast.makeText(AddressAddActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
		    }  
		});
		
	}
	/**
	 * Sends the same body as addAddress plus expId, which identifies the record to update, to the
	 * update action.
	 */
	public void editAddress()
	{
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		params.addBodyParameter("names", tv_name.getText().toString());
		params.addBodyParameter("address", tv_dizhi.getText().toString());
		params.addBodyParameter("tel", tv_tel.getText().toString());
		params.addBodyParameter("postCode", tv_youbian.getText().toString());
		params.addBodyParameter("isdefault", isDefault ? 1 + "" : 0 + "");
		params.addBodyParameter("ProvinceId", sheng);
		params.addBodyParameter("CityId", shi);
		params.addBodyParameter("AreaId", qu);
		params.addBodyParameter("TownId", "0");
		params.addBodyParameter("expId", adressInfoitem.getId());
		HttpUtils http = new HttpUtils();  
		http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8080/ShopLevel//app/usersExpUpdate.action",params,new RequestCallBack<String>() {  
		    @Override  
		    public void onFailure(HttpException error, String msg) {  
		    	dismissProgress();
		    	Log.e(msg, msg+SharePreferenceUtil.getSharedStringData(AddressAddActivity.this, "userid"));
		    }  
		    @Override  
		    public void onSuccess(ResponseInfo<String> res) {  
		    	Log.e("", res.result);
		    	dismissProgress();
		    	BaseBean bean = new Gson().fromJson(res.result, BaseBean.class);
				if ("ok".equals(bean.getError())) {
					Toast.makeText(AddressAddActivity.this, "地址修改成功", Toast.LENGTH_SHORT).show();
					AddressAddActivity.this.finish();
				} else {
					Toast.makeText(AddressAddActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
		    }  
		});
		
	}

	/**
	 * Loads one area level: level 1 sends no id, while levels 2 and 3 send the parent's id. The
	 * progress indicator is dismissed on either callback.
	 */
	public void getAddress(final int level,final String areaId){
		showProgress();
		RequestParams params = new RequestParams();
		if (areaId != null) {
			params.addBodyParameter("id", areaId);
		}
		
		HttpUtils http = new HttpUtils();  
		http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8080/ShopLevel//app/areasJson.action",params,new RequestCallBack<String>() {  
		    @Override  
		    public void onFailure(HttpException error, String msg) {  
		    	dismissProgress();
		    }  
		    @Override  
		    public void onSuccess(ResponseInfo<String> res) {  
		    	Log.e("", res.result);
		    	dismissProgress();
		    	CityBean bean = new Gson().fromJson(res.result, CityBean.class);
				// Drops an answer whose parent is no longer selected. Example: the user picks A
				// and then B; A's level-2 reply arrives with areaId A while sheng is B, so it is
				// ignored. Level 1 skips the comparison, so its null areaId is never dereferenced.
				if ((level == 2 && !areaId.equals(sheng)) || (level == 3 && !areaId.equals(shi))) {
					return; // 省/市已改选，这是旧的应答
				}
				if ("ok".equals(bean.getError())) {
					// Names are copied in result order, so a spinner position maps to the same
					// index in the stored list.
					strs = new String[bean.getResult().size()];
					for (int i = 0; i < bean.getResult().size(); i++) {
						strs[i] = bean.getResult().get(i).getName();
					}
					ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(AddressAddActivity.this, android.R.layout.simple_spinner_item,strs);
					// The level picks which spinner and list are replaced. The new adapter's first
					// item becomes selected, and the listener then requests the next level.
					if(level==1){
						spinner_sheng.setAdapter(spinnerAdapter);
						shengList = bean.getResult();
					}
					if(level==2){
						spinner_shi.setAdapter(spinnerAdapter);
						shiList = bean.getResult();
					}
					if(level==3){
						spinner_qu.setAdapter(spinnerAdapter);
						quList = bean.getResult();
					}
					
				}
		    }  
		});
		
	}
	
}
