/*
 * Shows a picker for one product, whose id arrives in the launching intent, where the user chooses
 * a spec, a colour and a quantity. onCreate wires the views and the two grids, then getGuige posts
 * for the spec list and, when that request ends either way, starts getYanse for the colour list;
 * the progress indicator spans both requests. Clicks on the grids update the shown price, stock or
 * image from the shared lists, and the confirm button packs the current selections into a result
 * intent with code 1 before the screen closes.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.dorvalin.mobileshop.bean.GuigeBean;
import com.dorvalin.mobileshop.bean.YanseBean;
import com.dorvalin.mobileshop.ui.CircleImageView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class PrdSelectActivity extends BaseActivity implements View.OnClickListener{

	private CircleImageView iv_prd;
	private TextView tv_price;
	private TextView tv_kucun;
	private TextView tv_shuliang_jian;
	private TextView tv_shuliang_jia;
	private EditText et_shuliang;
	private ImageView iv_close;
	private Button btn_queding;
	private GridView grid_guige;
	private GridView grid_yanse;
	
	private String id;
	/**
	 * Starts as the intent's "imgSelectPath" extra, or empty, and is replaced by the first path of
	 * whichever colour is shown; it is returned as "imageurl".
	 */
	private String image_url;
	
	/**
	 * The adapters are built on these same list objects, so callbacks refill them with clear and
	 * addAll plus notifyDataSetChanged; assigning a new list would leave the grids showing the old
	 * one.
	 */
	private List<GuigeBean.Guige> guigeList = new ArrayList<GuigeBean.Guige>();
	private List<YanseBean.Yanse> yanseList = new ArrayList<YanseBean.Yanse>();
	private GuigeAdapter guigeAdapter;
	private YanseAdapter yanseAdapter;
	

	private ImageLoader imageLoader;
	private DisplayImageOptions   options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prd_select);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
		.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice)
		.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice)
		.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();
		
		iv_prd = (CircleImageView)findViewById(R.id.iv_prd);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_kucun = (TextView)findViewById(R.id.tv_kucun);
		tv_shuliang_jian = (TextView)findViewById(R.id.tv_shuliang_jian);
		tv_shuliang_jian.setOnClickListener(this);
		tv_shuliang_jia = (TextView)findViewById(R.id.tv_shuliang_jia);
		tv_shuliang_jia.setOnClickListener(this);
		et_shuliang = (EditText)findViewById(R.id.ev_shuliang);
		iv_close = (ImageView)findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		btn_queding = (Button)findViewById(R.id.btn_queding);
		btn_queding.setOnClickListener(this);
		grid_guige = (GridView)findViewById(R.id.grid_guige);
		grid_yanse = (GridView)findViewById(R.id.grid_yanse);
		
		grid_guige.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid_yanse.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		guigeAdapter = new GuigeAdapter(PrdSelectActivity.this, guigeList);
		yanseAdapter = new YanseAdapter(PrdSelectActivity.this, yanseList);
		
		grid_guige.setAdapter(guigeAdapter);
		grid_yanse.setAdapter(yanseAdapter);
		
		// The id is sent as "Id" in both list requests, so it must be set before getGuige runs.
		id = getIntent().getStringExtra("id");
		image_url = getIntent().getStringExtra("imgSelectPath");
		// Substituting an empty string keeps displayImage and the result extra from receiving null
		// when the caller sent no image.
		if(image_url==null){
			image_url = "";
		}
		
		// Runs asynchronously; the click listeners below are attached before any data arrives, and
		// the grids stay empty until then.
		getGuige();
		
		grid_guige.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				guigeAdapter.setSelection(position);
				// The position indexes guigeList directly, matching the adapter built over the
				// same list.
				tv_price.setText("¥"+guigeList.get(position).getPrice2());
				tv_kucun.setText("库存"+guigeList.get(position).getGoodsSize().getKuNums()+"件");
			}
		});
		
		
		grid_yanse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				yanseAdapter.setSelection(position);
				// The stored path may hold several paths joined by ';'. The whole prefixed string
				// is split and only the first piece is kept, so "a.jpg;b.jpg" becomes the prefix
				// followed by "a.jpg".
				String imgurl = "http://shop.example:8080/ShopLevel/"+yanseList.get(position).getImgUrl().trim();
				String[] strarray = imgurl.split(";");
				imgurl = strarray[0];
				image_url = imgurl;
				imageLoader.displayImage(imgurl, iv_prd,options);
			}
		});
		
	}
	
	//获取商品的规格
	public void getGuige(){
		// Dismissed only inside getYanse's callbacks, which is why getYanse is called on both
		// failure and success here.
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(PrdSelectActivity.this, "userid"));
		params.addBodyParameter("Id",id);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop.example:8080/ShopLevel//app/sellerGoodsSizeList.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
				getYanse();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("", responseInfo.result);
				// Called before parsing, so the colour request starts even when the body is not
				// "ok" or the Gson call throws.
				getYanse();
				GuigeBean bean = new Gson().fromJson(responseInfo.result, GuigeBean.class);
				// Any other error value leaves guigeList unchanged, which on first load means
				// empty, and confirm then reports the failure.
				if("ok".equals(bean.getError())){
					guigeList.clear();
					guigeList.addAll(bean.getResult());
					guigeAdapter.notifyDataSetChanged();
					
					// Price and stock start out from the first spec until the user picks another.
					if(guigeList.size()>0){
						tv_price.setText("¥"+guigeList.get(0).getPrice2());
						tv_kucun.setText("库存"+guigeList.get(0).getGoodsSize().getKuNums()+"件");
					}
					
				}
			}

		});
		
	}
	
	//获取商品的颜色
		public void getYanse(){
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(PrdSelectActivity.this, "userid"));
			params.addBodyParameter("Id",id);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop.example:8080/ShopLevel//app/sellerGoodsColorList.action", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					
					dismissProgress();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.e("", responseInfo.result);
					dismissProgress();
					YanseBean bean = new Gson().fromJson(responseInfo.result,YanseBean.class);
					if("ok".equals(bean.getError())){
						yanseList.clear();
						yanseList.addAll(bean.getResult());
						yanseAdapter.notifyDataSetChanged();
						// Shows the caller's image first; when colours exist it is immediately
						// replaced by the first colour's image below.
						imageLoader.displayImage(image_url, iv_prd,options);
						
						if(yanseList.size()>0){
							String imgurl = "http://shop.example:8080/ShopLevel/"+yanseList.get(0).getImgUrl().trim();
							String[] strarray = imgurl.split(";");
							imgurl = strarray[0];
							image_url = imgurl;
							Log.e("------", imgurl);
							imageLoader.displayImage(imgurl, iv_prd,options);
						}
					}
				}

			});
			
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close: //关闭
			finish();
			break;
		case R.id.tv_shuliang_jian://商品数量减
			// The minus button never goes below 1. With empty or invalid text getCount returns 0,
			// so minus does nothing and plus sets "1".
			if(getCount()>1){
				et_shuliang.setText(getCount()-1+"");
			}
			break;
		case R.id.tv_shuliang_jia: //商品数量加
			et_shuliang.setText(getCount()+1+"");
			break;
		case R.id.btn_queding:  //确定
			
			// Zero or negative counts, including typed values such as "-2", stop here without
			// closing the screen.
			if(getCount()<1){
				Toast.makeText(PrdSelectActivity.this, "商品数量要大于0", Toast.LENGTH_SHORT).show();
				break;
			}
			// Without specs, no result is set before finish, so the caller gets the default
			// canceled result.
			if(guigeList.size()>0){
				Intent i = new Intent();
				i.putExtra("goodsNums", getCount()+"");
				// The adapter's selection index picks the spec, so its price, title and id all
				// come from the same entry.
				i.putExtra("goodsSizeId", guigeList.get(guigeAdapter.getSelection()).getId());
				i.putExtra("price", guigeList.get(guigeAdapter.getSelection()).getPrice2());
				i.putExtra("guigetitle", guigeList.get(guigeAdapter.getSelection()).getTitle());
				if(yanseList.size()>0){
					i.putExtra("yansetitle", yanseList.get(yanseAdapter.getSelection()).getTitle());
					i.putExtra("goodsColorId", yanseList.get(yanseAdapter.getSelection()).getId());
					
				}else{
					// With no colours loaded the caller receives an empty title and the id "0".
					i.putExtra("yansetitle", "");
					i.putExtra("goodsColorId", "0");
				}
				i.putExtra("imageurl", image_url);
				setResult(1, i);	
			}else{
				Toast.makeText(PrdSelectActivity.this, "商品属性获取有误，请购买其他商品", Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		}
	}

	/**
	 * Reads the quantity field after trimming, so " 3 " gives 3; empty text, letters or numbers
	 * outside the int range all give 0.
	 */
	public int getCount(){
		try {
			return Integer.valueOf(et_shuliang.getText().toString().trim());
		} catch (NumberFormatException e) {
			//数量输入为空或无效时按0处理
			return 0;
		}
	}
	
}
