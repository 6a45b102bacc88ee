/*
 * Shows one product in detail. onCreate reads the product id and prices from the launching Intent,
 * and goodsShow posts that id with the stored user id. On an "ok" reply, goodsShow stores the
 * parsed PrdDetail, and initViewPager then initView build the image carousel, its dots, the text
 * fields and the default fragment. Tab clicks swap fragments through setDetailButton, and the
 * checkbox posts add or remove requests. The two buttons open PrdSelectActivity for a result,
 * which onActivityResult turns into a cart POST (request 1) or an order screen (request 2); every
 * request path first checks for a non-empty stored "userid" and otherwise opens LoginActivity.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.PrdDetailBean;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.fragment.PrdCanshuFragment;
import com.dorvalin.mobileshop.fragment.PrdPingjiaFragment;
import com.dorvalin.mobileshop.fragment.PrdXiangqingFragment;
import com.dorvalin.mobileshop.fragment.ViewPagerAdapter;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class PrdDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * These three labels are filled only in initView, after the detail request has succeeded.
	 */
	@ZyInjector(id = com.baidu.navisdk.R.string.nsdk_string_search_network_tip)
	private TextView prdetail_baseInfo_name;
	@ZyInjector(id = com.baidu.navisdk.R.string.nsdk_string_negative)
	private TextView prdetail_baseInfo_description;
	@ZyInjector(id = com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_4)
	private TextView prdetail_baseInfo_price;

	/**
	 * Checking calls addShoucang and unchecking calls delShoucang; the listener itself does no
	 * login check, because each of those methods does its own.
	 */
	@ZyInjector(id = R.id.cb_shoucang)
	private CheckBox cb_shoucang;

	@ZyInjector(id = R.id.view_prd_xiangqing)
	private View view_prd_xiangqing;

	@ZyInjector(id = R.id.view_prd_canshu)
	private View view_prd_canshu;

	@ZyInjector(id = R.id.view_prd_pingjia)
	private View view_prd_pingjia;

	@ZyInjector(id = R.id.tv_prd_xiangqing)
	private TextView tv_prd_xiangqing;
	@ZyInjector(id = R.id.tv_prd_canshu)
	private TextView tv_prd_canshu;
	@ZyInjector(id = R.id.tv_prd_pingjia)
	private TextView tv_prd_pingjia;

	@ZyInjector(id = R.id.lt_buy)
	private LinearLayout lt_buy;
	/**
	 * Views injected with click = "onClick" are routed to this class's onClick, which dispatches
	 * on the view id.
	 */
	@ZyInjector(id = R.id.ll_prd_xiangqing, click = "onClick")
	private LinearLayout ll_prd_xiangqing;
	@ZyInjector(id = R.id.ll_prd_canshu, click = "onClick")
	private LinearLayout ll_prd_canshu;
	@ZyInjector(id = R.id.ll_prd_pingjia, click = "onClick")
	private LinearLayout ll_prd_pingjia;

	@ZyInjector(id = R.id.btn_gouwuche, click = "onClick")
	private Button btn_gouwuche;

	@ZyInjector(id = R.id.btn_goumai, click = "onClick")
	private Button btn_goumai;

	// 轮播图片
	private ArrayList<View> views;
	// 轮播图数量
	private int topImageCount = 4;

	private ViewPager viewPager;
	private ViewPagerAdapter vpAdapter;
	/**
	 * Holds one dot per carousel image, sized from topImageCount; the dot whose index equals the
	 * selected page is disabled to mark it.
	 */
	private ImageView[] points;
	// 当前页index
	private int currentIndex;
	/**
	 * Tab fragments are created lazily in setDetailButton and reused on later switches, but
	 * initView always assigns a fresh xiangqingFragment.
	 */
	private PrdXiangqingFragment xiangqingFragment;
	private PrdCanshuFragment canshuFragment;
	private PrdPingjiaFragment pingjiaFragment;
	private String id;
	/**
	 * Stays null until initViewPager runs and then holds the full URL of the first image; this
	 * value is passed to PrdSelectActivity, so a button tapped before the detail loads sends null.
	 */
	private String imgSelectPath = null;
	private String price1;
	/**
	 * price2 is the value initView shows after the ¥ sign.
	 */
	private String price2;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Stays null until goodsShow succeeds; setDetailButton skips the fragment swap while it is
	 * null, and the order path uses an empty title in its place.
	 */
	private PrdDetailBean.PrdDetail prdDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.baidu.navisdk.R.layout.nsdk_layout_rg_ui_layout);
		setTitle("商品详情");
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.place_holder)
				.showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Extras are read before goodsShow posts id; a missing "id" extra leaves id null, and id +
		// "" then sends the text "null".
		id = getIntent().getStringExtra("id");
		price1 = getIntent().getStringExtra("price1");
		price2 = getIntent().getStringExtra("price2");
		Log.e("id", id + " ");
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// views starts empty and is shared with vpAdapter; initViewPager fills it and only then
		// sets the adapter on the pager.
		views = new ArrayList<View>();

		// 初始化viewPager需要的适配器
		vpAdapter = new ViewPagerAdapter(views);

		cb_shoucang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					addShoucang();
				} else {
					delShoucang();
				}
			}
		});
		// goodsShow may open login and finish this activity; otherwise the rest of the screen is
		// built later, in its success callback.
		goodsShow();

		// The buy bar stays visible only when the stored usertype equals 4.
		if (SharePreferenceUtil.getSharedIntData(this, "usertype") != 4) {
			lt_buy.setVisibility(View.GONE);
		}

	}

	public String getGoodId() {
		return id;
	}

	/**
	 * Runs from goodsShow's success callback, after prdDetail is set and initViewPager has run.
	 * commitAllowingStateLoss lets the transaction go through even if the reply arrives after the
	 * activity state was saved, where a plain commit would throw.
	 */
	public void initView() {
		prdetail_baseInfo_name.setText(prdDetail.getTitle());
		prdetail_baseInfo_description.setText(prdDetail.getStitle());
		prdetail_baseInfo_price.setText("¥" + price2);
		// 设置默认fragment 商品详情
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// A new instance replaces any cached one, so later switches back to the first tab reuse
		// this one.
		xiangqingFragment = new PrdXiangqingFragment(prdDetail);

		transaction.replace(R.id.ll_fragment_container, xiangqingFragment);
		transaction.commitAllowingStateLoss();

	}

	@Override
	public void onClick(View v) {
		// The tabs map to 1, 2 and 3 for setDetailButton. Both buttons launch the same select
		// screen and differ only in request code: 1 for cart and 2 for buying, which
		// onActivityResult uses to choose what happens next.
		switch (v.getId()) {
		case R.id.ll_prd_xiangqing:
			setDetailButton(1);
			break;
		case R.id.ll_prd_canshu:
			setDetailButton(2);
			break;
		case R.id.ll_prd_pingjia:
			setDetailButton(3);
			break;
		case R.id.btn_gouwuche:
			Intent gouwuche = new Intent(this, PrdSelectActivity.class);
			gouwuche.putExtra("id", id);
			gouwuche.putExtra("imgSelectPath", imgSelectPath);

			startActivityForResult(gouwuche, 1);

			break;
		case R.id.btn_goumai:

			Intent goumai = new Intent(this, PrdSelectActivity.class);

			goumai.putExtra("id", id);
			goumai.putExtra("imgSelectPath", imgSelectPath);

			startActivityForResult(goumai, 2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A logged-out user is sent to login on any result, even a cancelled one; a logged-in user
		// proceeds only when resultCode is 1.
		if (SharePreferenceUtil.getSharedStringData(this, "userid") != null
				&& !"".equals(SharePreferenceUtil.getSharedStringData(this,
						"userid"))) {
			if (requestCode == 1 && resultCode == 1) {

				// The selection extras are passed to add2Cart unchanged, as strings.
				String goodsNums = data.getStringExtra("goodsNums");
				String goodsSizeId = data.getStringExtra("goodsSizeId");
				String goodsColorId = data.getStringExtra("goodsColorId");
				add2Cart(goodsNums, goodsSizeId, goodsColorId);

			} else if (requestCode == 2 && resultCode == 1) {
				// Wraps the selection in a one-item CartItem list under "list", with
				// "isfromselect" set to true, for PrdOrderActivity.
				Intent intent = new Intent(this,PrdOrderActivity.class);
				CartItem itemCart = new CartItem();
				itemCart.setGoodsId(id);
				itemCart.setCount(data.getStringExtra("goodsNums"));
				itemCart.setColorId(data.getStringExtra("goodsColorId"));
				itemCart.setSizeId(data.getStringExtra("goodsSizeId"));
				
				itemCart.setGuige(data.getStringExtra("guigetitle"));
				itemCart.setYanse(data.getStringExtra("yansetitle"));
				itemCart.setTitle(prdDetail == null ? "" : prdDetail.getTitle());
				itemCart.setImageUrl(data.getStringExtra("imageurl"));
				
				// The price arrives as a double and is stored as text; when the extra is missing,
				// the default 0.00 becomes the string "0.0".
				itemCart.setPrice(data.getDoubleExtra("price", 0.00)+"");
				
				ArrayList<CartItem> listtmp = new ArrayList<CartItem>();
				listtmp.add(itemCart);
				intent.putExtra("isfromselect", true);
				intent.putExtra("list", listtmp);
				Log.e("list------", listtmp.size()+"");
				
				baseStartActivity(intent);
			}
		} else {
			baseStartActivity(this, LoginActivity.class);
		}

	}

	/**
	 * Checks login again, then posts the user, goods id, count, size and color. An "ok" error
	 * field shows a success toast and anything else shows the server message; a network failure
	 * only hides the progress indicator.
	 */
	public void add2Cart(String goodsNums, String goodsSizeId,
			String goodsColorId) {
		if (SharePreferenceUtil.getSharedStringData(this, "userid") != null
				&& !"".equals(SharePreferenceUtil.getSharedStringData(this,
						"userid"))) {
			showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("usersId",
					SharePreferenceUtil.getSharedStringData(this, "userid"));
			params.addBodyParameter("sellerGoodsId", id);
			params.addBodyParameter("sellerGoodsNums", goodsNums);
			params.addBodyParameter("sellerGoodsSizeId", goodsSizeId);
			params.addBodyParameter("sellerGoodsColorId", goodsColorId);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8080/ShopLevel//app/addSellerGoodsCart.action", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgress();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgress();
							Log.e("", responseInfo.result);
							Gson gson = new Gson();
							BaseBean bean = gson.fromJson(responseInfo.result,
									BaseBean.class);
							// Putting "ok" first in equals keeps a null error field from throwing.
							if ("ok".equals(bean.getError())) {
								Toast.makeText(PrdDetailActivity.this, "成功加入购物车", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PrdDetailActivity.this,
										bean.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		} else {
			baseStartActivity(this, LoginActivity.class);
		}
	}

	/**
	 * Unlike the other requests, a missing login here also finishes this activity, so the user is
	 * not left on a detail screen that can never load.
	 */
	public void goodsShow() {
		if (SharePreferenceUtil.getSharedStringData(this, "userid") != null
				&& !"".equals(SharePreferenceUtil.getSharedStringData(this,
						"userid"))) {
			showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("usersId",
					SharePreferenceUtil.getSharedStringData(this, "userid"));
			params.addBodyParameter("id", id + "");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsShow.action", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgress();
							Toast.makeText(PrdDetailActivity.this, "无法连接到服务器",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgress();
							Log.e("goodsShow", responseInfo.result);
							Gson gson = new Gson();
							PrdDetailBean bean = gson.fromJson(responseInfo.result,
									PrdDetailBean.class);
							// Call order matters: prdDetail must be set before either init method,
							// because both read it, and initViewPager sets imgSelectPath and the
							// dots.
							if (bean.getError() != null
									&& bean.getError().equals("ok")) {
								prdDetail = bean.getResult();
								initViewPager();
								initView();

							} else {
								Toast.makeText(PrdDetailActivity.this,
										bean.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		} else {
			baseStartActivity(this, LoginActivity.class);
			finish();
		}
	}

	/**
	 * Splits getImgUrl on ';'; for example, "a.jpg;b.jpg" gives two pages with prefixed URLs and
	 * sets topImageCount to 2, so initPoint builds two dots.
	 */
	public void initViewPager() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		String[] images = prdDetail.getImgUrl().split(";");
		topImageCount = images.length;
		for (int i = 0; i < topImageCount; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			String url = "http://203.0.113.10:8080/ShopLevel//" + images[i];
			// This is recomputed on every pass but always uses images[0], so the first picture is
			// the one handed to the select screen.
			imgSelectPath = "http://203.0.113.10:8080/ShopLevel//" + images[0];
			Log.e("iamge url", url);
			imageLoader.displayImage(url, iv, options);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}

			});

			views.add(iv);
		}

		// The adapter is attached only after views is filled, so the pager sees every page from
		// the start.
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		initPoint();

	}

	/**
	 * 动态添加轮播点
	 */
	private void initPoint() {
		LinearLayout ll_point = (LinearLayout) findViewById(R.id.ll_point);

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mParams.setMargins(5, 0, 5, 0);

		points = new ImageView[topImageCount];
		for (int i = 0; i < topImageCount; i++) {

			points[i] = new ImageView(this);
			points[i].setLayoutParams(mParams);
			points[i].setBackgroundResource(R.drawable.viewpager_point);

			points[i].setEnabled(true);
			points[i].setTag(i);
			ll_point.addView(points[i]);
		}

		// split always returns at least one element, so points[0] exists; the disabled state marks
		// the page currently shown.
		currentIndex = 0;
		points[currentIndex].setEnabled(false);

	}

	/**
	 * 当前点
	 * 
	 * @param position
	 */
	private void setCurPoint(int position) {
		// Re-enables every dot and then disables the one at position; position comes from the
		// pager and stays below topImageCount, since each page has a dot.
		for (int i = 0; i < topImageCount; i++) {
			points[i].setEnabled(true);
		}
		points[position].setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		setCurPoint(position);
	}

	/**
	 * 点击按钮，切换内容fragment
	 * 
	 * @param i
	 */
	public void setDetailButton(int i) {

		// Highlights the chosen tab with orange text and a prd_red bar and greys the other two,
		// then swaps in that tab's fragment. While prdDetail is null only the colors change.
		// Unlike initView, a plain commit is used here.
		Log.e("setDetailButton", i + "");

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (i == 1) {
			tv_prd_xiangqing.setTextColor(Color.rgb(255, 78, 0));
			view_prd_xiangqing.setBackgroundResource(R.color.prd_red);
			tv_prd_canshu.setTextColor(Color.rgb(0, 0, 0));
			view_prd_canshu.setBackgroundResource(R.color.prd_gray);
			tv_prd_pingjia.setTextColor(Color.rgb(0, 0, 0));
			view_prd_pingjia.setBackgroundResource(R.color.prd_gray);

			if (prdDetail != null) {
				if (xiangqingFragment == null) {
					xiangqingFragment = new PrdXiangqingFragment(prdDetail);
				}
				transaction.replace(R.id.ll_fragment_container,
						xiangqingFragment);

				transaction.commit();
			}

		} else if (i == 2) {
			tv_prd_xiangqing.setTextColor(Color.rgb(0, 0, 0));
			view_prd_xiangqing.setBackgroundResource(R.color.prd_gray);
			tv_prd_canshu.setTextColor(Color.rgb(255, 78, 0));
			view_prd_canshu.setBackgroundResource(R.color.prd_red);
			tv_prd_pingjia.setTextColor(Color.rgb(0, 0, 0));
			view_prd_pingjia.setBackgroundResource(R.color.prd_gray);
			if (prdDetail != null) {
				if (canshuFragment == null) {
					canshuFragment = new PrdCanshuFragment(prdDetail);
				}
				transaction.replace(R.id.ll_fragment_container, canshuFragment);
				transaction.commit();
			}

		} else if (i == 3) {
			tv_prd_xiangqing.setTextColor(Color.rgb(0, 0, 0));
			view_prd_xiangqing.setBackgroundResource(R.color.prd_gray);
			tv_prd_canshu.setTextColor(Color.rgb(0, 0, 0));
			view_prd_canshu.setBackgroundResource(R.color.prd_gray);
			tv_prd_pingjia.setTextColor(Color.rgb(255, 78, 0));
			view_prd_pingjia.setBackgroundResource(R.color.prd_red);
			if (prdDetail != null) {
				if (pingjiaFragment == null) {
					// The third tab's fragment gets only the goods id through its arguments, not
					// the detail object.
					pingjiaFragment = new PrdPingjiaFragment();
					Bundle bundle = new Bundle();
					bundle.putString("goodId", id);
					pingjiaFragment.setArguments(bundle);
				}
				transaction.replace(R.id.ll_fragment_container, pingjiaFragment);
				transaction.commit();
			}

		}

	}

	/**
	 * Posts the collect request; on a failure or a non-ok reply the checkbox stays checked,
	 * because nothing resets it.
	 */
	public void addShoucang() {
		if (SharePreferenceUtil.getSharedStringData(PrdDetailActivity.this,
				"userid") != null
				&& !"".equals(SharePreferenceUtil.getSharedStringData(this,
						"userid"))) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("usersId",
					SharePreferenceUtil.getSharedStringData(this, "userid"));
			params.addBodyParameter("sellerGoodsId", id);
			showProgress();

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8080/ShopLevel//app/addSellerGoodsCollect.action", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgress();
							Toast.makeText(PrdDetailActivity.this, "无法连接到服务器",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgress();
							Log.e("", responseInfo.result);
							BaseBean bean = new Gson().fromJson(responseInfo.result,
									BaseBean.class);
							if ("ok".equals(bean.getError())) {
								Toast.makeText(PrdDetailActivity.this, "成功加入收藏",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PrdDetailActivity.this,
										bean.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});

		} else {
			baseStartActivity(this, LoginActivity.class);
		}

	}

	/**
	 * Any successful reply shows the cancel toast without parsing the body; a failure only hides
	 * the progress indicator.
	 */
	public void delShoucang() {
		if (SharePreferenceUtil.getSharedStringData(PrdDetailActivity.this,
				"userid") != null
				&& !"".equals(SharePreferenceUtil.getSharedStringData(this,
						"userid"))) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("usersId",
					SharePreferenceUtil.getSharedStringData(this, "userid"));
			params.addBodyParameter("sellerGoodsId", id);
			showProgress();
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8080/ShopLevel//app/delSellerGoodsCollect.action", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgress();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgress();
							Log.e("", responseInfo.result);
							Toast.makeText(PrdDetailActivity.this, "取消收藏",
									Toast.LENGTH_SHORT).show();
						}
					});

		} else {
			baseStartActivity(this, LoginActivity.class);
		}

	}

}
