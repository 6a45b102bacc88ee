/*
 * Builds the shop home screen and wires its taps to the search, product list, order and login
 * screens. initView finds the views and creates the banner pager data, the grid list and its
 * adapter. onCreateView then starts three POST requests whose callbacks fill that state: the
 * banner callback builds the pager pages and their dots, one ad callback fills three fixed tiles
 * and the product grid, and the other shows one image. The click handlers read the parsed
 * responses that those callbacks store in homebean and homenewsbean, so taps before a reply
 * arrives do nothing. initViewPager and initPoint both read the page count, and setCurPoint reads
 * the dot array that initPoint creates.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dorvalin.mobileshop.SearchActivity;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.base.MyGridView;
import com.dorvalin.mobileshop.bean.BannerBean;
import com.dorvalin.mobileshop.bean.HomePdtBean;
import com.dorvalin.mobileshop.bean.ViewPaperBean;
import com.dorvalin.mobileshop.deal.Deal0Activity;
import com.dorvalin.mobileshop.product.PrdListActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;
import com.u1aryz.android.lib.newpopupmenu.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the click listener for its own tiles and buttons and as the item listener for a
 * popup menu.
 */
public class HomeFragment extends BaseFragment implements PopupMenu.OnItemSelectedListener, View.OnClickListener {

    private View view;
    private EditText search_all_prd_edt;

    private Context context;
    /**
     * Banner pager state shared by initViewPager, initPoint and setCurPoint: the page views, the
     * pager adapter, the dot images, the page count and the current index.
     */
    private ViewPaperBean viewPaperData1;
    /**
     * Last parsed banner response; initViewPager reads image paths from it by page index, so it
     * must be set before that call.
     */
    private BannerBean bannerBean;
    private ViewPager viewPager1;
    /**
     * Built once in onCreateView and used for every image load here: the place_holder drawable
     * shows while loading, for an empty URI and on failure, and results are cached in memory and
     * on disk.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    LinearLayout ll_point1;// 首页图片圆点控制

    private ImageView iv_rexiaopaihang;
    private ImageView iv_benzhoutehui;
    private ImageView iv_qiangqiang;
    private ImageView iv_riyongbaihuo;
    private ImageView iv_dingdan;

    private FrameLayout ft_hjzti;
    private FrameLayout ft_homea;
    private FrameLayout ft_homea2;

    private MyGridView gv_product;
    /**
     * The same list object the grid adapter holds; getHomeItemMsg clears and refills it in place,
     * so the adapter never needs a new list.
     */
    private List<HomePdtBean.HomeBeanItem> gvList;

    private ImageView iv_hjzti;
    private TextView tv_hjzti;

    private ImageView iv_homea;
    private TextView tv_homea;

    private ImageView iv_homea2;
    private TextView tv_homea2;

    private HomePdtAdapter gv_adapter;
    /**
     * Stays null until an accepted ad response arrives, and is set back to null when a response is
     * rejected. The three tile clicks check it before reading results 0 to 2.
     */
    private HomePdtBean homebean = null;
    /**
     * Kept whenever a response parses; the iv_qiangqiang click checks only its error field before
     * reading result 0.
     */
    private HomePdtBean homenewsbean = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The activity context is stored because initViewPager and initPoint create ImageViews
        // with it inside network callbacks.
        context = getActivity();

        imageLoader = ImageLoader.getInstance();

        // 显示图片的配置
        options = new DisplayImageOptions.Builder().cacheInMemory().showStubImage(R.drawable.place_holder).showImageForEmptyUri(R.drawable.place_holder)
                .showImageOnFail(R.drawable.place_holder).cacheInMemory(true).cacheOnDisc(true).build();

        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        search_all_prd_edt = (EditText) view.findViewById(R.id.search_all_prd_edt);

        // The search field works as a button: a tap opens the search screen instead of editing
        // text here.
        search_all_prd_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().baseStartActivity(getBaseActivity(), SearchActivity.class);
            }
        });

        // Must run before the three requests, because their callbacks write into the views, gvList
        // and adapter that initView creates.
        initView();

        // The three requests run asynchronously and their replies can arrive in any order; each
        // callback touches only its own response field and views.
        newsShopListTopN();
        getHomeItemMsg();
        getNewsMsg();

        return view;
    }

    public void initView() {
        viewPaperData1 = new ViewPaperBean();
        viewPager1 = (ViewPager) view.findViewById(R.id.viewpager);
        // The page list starts empty and is handed to the adapter at once; initViewPager later
        // adds pages to this same list.
        viewPaperData1.setViews(new ArrayList<View>());
        viewPaperData1.setVpAdapter(new ViewPagerAdapter(viewPaperData1.getViews()));
        ll_point1 = (LinearLayout) view.findViewById(R.id.ll_point);

        iv_rexiaopaihang = (ImageView) view.findViewById(R.id.iv_rexiaopaihang);
        iv_rexiaopaihang.setOnClickListener(this);

        iv_benzhoutehui = (ImageView) view.findViewById(R.id.iv_benzhoutehui);
        iv_benzhoutehui.setOnClickListener(this);

        iv_riyongbaihuo = (ImageView) view.findViewById(R.id.iv_riyongbaihuo);
        iv_riyongbaihuo.setOnClickListener(this);

        iv_dingdan = (ImageView) view.findViewById(R.id.iv_dingdan);
        iv_dingdan.setOnClickListener(this);

        iv_qiangqiang = (ImageView) view.findViewById(R.id.iv_qiangqiang);
        iv_qiangqiang.setOnClickListener(this);

        ft_hjzti = (FrameLayout) view.findViewById(R.id.ft_hjzti);
        ft_homea = (FrameLayout) view.findViewById(R.id.ft_homea);
        ft_homea2 = (FrameLayout) view.findViewById(R.id.ft_homea2);
        ft_hjzti.setOnClickListener(this);
        ft_homea.setOnClickListener(this);
        ft_homea2.setOnClickListener(this);

        iv_hjzti = (ImageView) view.findViewById(R.id.iv_hjzti);
        tv_hjzti = (TextView) view.findViewById(R.id.tv_hjzti);

        iv_homea = (ImageView) view.findViewById(R.id.iv_homea);
        tv_homea = (TextView) view.findViewById(R.id.tv_homea);

        iv_homea2 = (ImageView) view.findViewById(R.id.iv_homea2);
        tv_homea2 = (TextView) view.findViewById(R.id.tv_homea2);

        gv_product = (MyGridView) view.findViewById(R.id.gv_product);
        gvList = new ArrayList<HomePdtBean.HomeBeanItem>();
        gv_adapter = new HomePdtAdapter(getBaseActivity(), gvList);
        gv_product.setAdapter(gv_adapter);

        // Grid positions index gvList directly, so a tap passes the title, level and str of that
        // grid item to the product list screen.
        gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getBaseActivity(), PrdListActivity.class);
                intent.putExtra("title", gvList.get(position).getTitle());
                intent.putExtra("level", gvList.get(position).getLevel());
                intent.putExtra("strs", gvList.get(position).getStr());
                getBaseActivity().baseStartActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; branches that start nothing leave it unused.
        Intent intent = new Intent();

        switch (v.getId()) {
        case R.id.iv_rexiaopaihang:
            intent.setClass(getBaseActivity(), PrdListActivity.class);
            intent.putExtra("title", "新品推荐");
            // The title and hotzStr extras are passed unchanged to the product list screen.
            intent.putExtra("hotzStr", "1-0-0-0-0-0-0-0");
            getBaseActivity().baseStartActivity(intent);
            break;
        case R.id.iv_benzhoutehui:
            intent.setClass(getBaseActivity(), PrdListActivity.class);
            intent.putExtra("title", "本周特惠");
            intent.putExtra("hotzStr", "0-0-0-0-1");
            getBaseActivity().baseStartActivity(intent);
            break;
        case R.id.iv_riyongbaihuo:
            intent.setClass(getBaseActivity(), PrdListActivity.class);
            intent.putExtra("title", "商品展示");
            intent.putExtra("hotzStr", "0-0-0-0-1");
            getBaseActivity().baseStartActivity(intent);
            break;
        case R.id.iv_dingdan:
            // A missing or empty stored userid counts as logged out, so the order button opens the
            // login screen instead.
            String userid = SharePreferenceUtil.getSharedStringData(getBaseActivity(), "userid");
            if(null != userid && !"".equals(userid)) {
                getBaseActivity().baseStartActivity(getBaseActivity(), Deal0Activity.class);
            } else {
                getBaseActivity().baseStartActivity(getBaseActivity(), LoginActivity.class);
            }
            break;
        case R.id.ft_hjzti:
            // getHomeItemMsg keeps homebean only when an "ok" response holds at least three
            // results, the ones it fills the tiles with.
            if(null != homebean && "ok".equals(homebean.getError())) {
                intent.setClass(getBaseActivity(), PrdListActivity.class);
                intent.putExtra("title", homebean.getResult().get(0).getTitle());
                intent.putExtra("level", homebean.getResult().get(0).getLevel());
                intent.putExtra("strs", homebean.getResult().get(0).getStr());
                getBaseActivity().baseStartActivity(intent);
            }
            break;
        case R.id.ft_homea:
            // The tiles map to results in the order getHomeItemMsg fills them: ft_hjzti to 0,
            // ft_homea to 1 and ft_homea2 to 2.
            if(null != homebean && "ok".equals(homebean.getError())) {
                intent.setClass(getBaseActivity(), PrdListActivity.class);
                intent.putExtra("title", homebean.getResult().get(1).getTitle());
                intent.putExtra("level", homebean.getResult().get(1).getLevel());
                intent.putExtra("strs", homebean.getResult().get(1).getStr());
                getBaseActivity().baseStartActivity(intent);
            }
            break;
        case R.id.ft_homea2:
            if(null != homebean && "ok".equals(homebean.getError())) {
                intent.setClass(getBaseActivity(), PrdListActivity.class);
                intent.putExtra("title", homebean.getResult().get(2).getTitle());
                intent.putExtra("level", homebean.getResult().get(2).getLevel());
                intent.putExtra("strs", homebean.getResult().get(2).getStr());
                getBaseActivity().baseStartActivity(intent);
            }
            break;
        case R.id.iv_qiangqiang:
            // Opens the list for the first news result, the same item whose image getNewsMsg shows
            // on this button.
            if(null != homenewsbean && "ok".equals(homenewsbean.getError())) {
                intent.setClass(getBaseActivity(), PrdListActivity.class);
                intent.putExtra("title", homenewsbean.getResult().get(0).getTitle());
                intent.putExtra("level", homenewsbean.getResult().get(0).getLevel());
                intent.putExtra("strs", homenewsbean.getResult().get(0).getStr());
                getBaseActivity().baseStartActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Requests the banner entries with classStr and a maxPage of 5, then builds the banner pages
     * and their dots from the reply.
     */
    public void newsShopListTopN() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("classStr", "0-0-55");
        params.addBodyParameter("maxPage", "5");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/ShopLevel//app/newsList.action", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is only logged, so the pager keeps no pages and no dots are added.
                Log.e("newsShopListTopN", msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("newsShopListTopN", responseInfo.result);

                // Each reply replaces bannerBean, and initViewPager reads image paths from the new
                // object.
                bannerBean = new Gson().fromJson(responseInfo.result, BannerBean.class);
                // The count must be stored before initViewPager and initPoint run, because both
                // loop up to it. With no entries there is no page and no dot to build.
                if ("ok".equals(bannerBean.getError()) && bannerBean.getResult().size() > 0) {
                    viewPaperData1.setTopImageCount(bannerBean.getResult().size());
                    initViewPager(viewPager1, viewPaperData1, options);
                    initPoint(ll_point1, viewPaperData1);
                }
            }
        });
    }

    /**
     * 初始化滑动图片ViewPager
     */
    public void initViewPager(final ViewPager viewPager, final ViewPaperBean viewPaperData, DisplayImageOptions option) {
        // A single LayoutParams instance is shared by every page image.
        final LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // One page is created for each result index up to the stored count. For example, a count
        // of 4 builds pages 0 to 3 from results 0 to 3.
        for (int i = 0; i < viewPaperData.getTopImageCount(); i++) {
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // split(";")[0] keeps only the first path. For example, "img/a.jpg;" and
            // "img/a.jpg;img/b.jpg" both become base + "img/a.jpg".
            String imgUrl = ("http://203.0.113.10:8080/ShopLevel//"+bannerBean.getResult().get(i).getImgUrl()).split(";")[0];
            Log.e("getImgUrl", imgUrl);
            // The image loads asynchronously; the placeholder from options shows until it arrives
            // or fails.
            imageLoader.displayImage(imgUrl,iv,option);
            // Pages are added to the list the adapter was built with, and the adapter is attached
            // only after the loop so it sees every page.
            viewPaperData.getViews().add(iv);
        }

        viewPager.setAdapter(viewPaperData.getVpAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // On a swipe the new index is stored and the dot highlight moves to the selected
                // page.
                viewPaperData.setCurrentIndex(position);
                setCurPoint(viewPaperData, position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 初始化控制点
     */
    private void initPoint(LinearLayout ll_point, ViewPaperBean viewPaperData) {
        final LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so dots are spaced by 5 px on each side whatever the screen
        // density.
        mParams.setMargins(5, 0, 5, 0);
        // The array is sized from the page count, so setCurPoint can index it with any page
        // position the pager reports.
        viewPaperData.setPoints(new ImageView[viewPaperData.getTopImageCount()]);
        for (int i = 0; i < viewPaperData.getTopImageCount(); i++) {
            viewPaperData.getPoints()[i] = new ImageView(context);
            viewPaperData.getPoints()[i].setLayoutParams(mParams);
            viewPaperData.getPoints()[i].setBackgroundResource(R.drawable.viewpager_point);
            viewPaperData.getPoints()[i].setEnabled(true);
            viewPaperData.getPoints()[i].setTag(i);
            ll_point.addView(viewPaperData.getPoints()[i]);

        }

        // A disabled dot marks the current page. Page 0 starts as current, so dot 0 is disabled
        // and all the others stay enabled.
        viewPaperData.setCurrentIndex(0);
        viewPaperData.getPoints()[viewPaperData.getCurrentIndex()].setEnabled(false);
    }

    /**
     * 设置点的不同状态
     */
    private void setCurPoint(ViewPaperBean viewPaperData, int position) {

        // Every dot is enabled, then only the selected one is disabled. For example, with 4 dots
        // and position 2, dots 0, 1 and 3 are enabled and dot 2 is disabled.
        for (int i = 0; i < viewPaperData.getTopImageCount(); i++) {
            viewPaperData.getPoints()[i].setEnabled(true);
        }

        viewPaperData.getPoints()[position].setEnabled(false);
    }
    
    /**
     * The first three results fill the fixed tiles and the rest fill the grid. For example, 7
     * results give tiles 0 to 2 and 4 grid cells, while exactly 3 results leave the grid empty.
     * Fewer than 3 results fill nothing.
     */
    private void getHomeItemMsg() {
        // Posts to the same ad endpoint as getNewsMsg; only the actUrl value differs.
        RequestParams params = new RequestParams();
        params.addBodyParameter("actUrl", "sellerGoodsList.action");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/ShopLevel//app/adList.action", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("getHomeItemMsg", msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("getHomeItemMsg", responseInfo.result);

                homebean = new Gson().fromJson(responseInfo.result, HomePdtBean.class);
                if("ok".equals(homebean.getError()) && homebean.getResult().size() >= 3) {
                    // As in the banner, split(";")[0] keeps only the first path of a
                    // semicolon-separated image field.
                    String imgUrl0 = ("http://203.0.113.10:8080/ShopLevel/"+homebean.getResult().get(0).getImgUrl()).split(";")[0];
                    imageLoader.displayImage(imgUrl0,iv_hjzti,options);
                    tv_hjzti.setText(homebean.getResult().get(0).getTitle());
    
                    String imgUrl1 = ("http://203.0.113.10:8080/ShopLevel/"+homebean.getResult().get(1).getImgUrl()).split(";")[0];
                    imageLoader.displayImage(imgUrl1,iv_homea,options);
                    tv_homea.setText(homebean.getResult().get(1).getTitle());
    
                    String imgUrl2 = ("http://203.0.113.10:8080/ShopLevel/"+homebean.getResult().get(2).getImgUrl()).split(";")[0];
                    imageLoader.displayImage(imgUrl2,iv_homea2,options);
                    tv_homea2.setText(homebean.getResult().get(2).getTitle());
                    
                    // 前三项固定展示，其余放入网格
                    gvList.clear();
                    for(int i=3;i<homebean.getResult().size();i++) {
                        gvList.add(homebean.getResult().get(i));
                    }
                    
                    Log.v("gvListsize----------------------------------------++++++++", ""+gvList.size());
                    // The grid redraws only after this notification, because gvList was changed in
                    // place.
                    gv_adapter.notifyDataSetChanged();
                } else {
                    // Clearing the field makes the three tile clicks do nothing until an accepted
                    // reply arrives.
                    homebean = null;
                }
            }
        });
    }
    
    /**
     * Posts to the ad endpoint with a different actUrl, and on an "ok" reply shows the first
     * result's image on the iv_qiangqiang button.
     */
    private void getNewsMsg() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("actUrl", "newsList.action");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/ShopLevel//app/adList.action", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is only logged, so the button image is not loaded and its click does
                // nothing while homenewsbean is null.
                Log.e("getHomeItemMsg", msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("getHomeItemMsg", responseInfo.result);

                homenewsbean = new Gson().fromJson(responseInfo.result, HomePdtBean.class);
                if("ok".equals(homenewsbean.getError())) {
                    String imgUrl0 = ("http://203.0.113.10:8080/ShopLevel/"+homenewsbean.getResult().get(0).getImgUrl()).split(";")[0];
                    imageLoader.displayImage(imgUrl0,iv_qiangqiang,options);
                }
            }
        });
    }

	/**
	 * These values are compared with the menu item id in onItemSelected.
	 */
	private static final int FENQI_SELECT = 0;
	private static final int FENQI_CANCEL = 1;
	
	@Override
	public void onItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case FENQI_SELECT:
			Intent intent = new Intent();
			intent.setAction("QIEHUAN");
			getBaseActivity().sendBroadcast(intent);
			break;
		case FENQI_CANCEL:
			break;

		default:
			break;
		}
	}

}
