/*
 * Shows a paged product list with pull-down refresh and pull-up load more. The page field is
 * shared state: refresh sets it to 1 and load-more increments it before calling shopList, which
 * sends it with each request. On success, page 1 replaces the list and later pages are appended.
 * On failure, load-more rolls page back by one. Tapping a row opens the detail screen with that
 * product's id.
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
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdListAdapter;
import com.dorvalin.mobileshop.ui.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewFragment extends BaseFragment {

    private View view;
    private PrdListAdapter adapter;

    private XListView aty_prd_list;
    /**
     * The same list object the adapter holds; it is cleared and appended in place, never replaced.
     */
    private List<PrdListBean.PrdList> prdList = new ArrayList<PrdListBean.PrdList>();
    /**
     * page is the 1-based page number sent with each request; maxPage is sent unchanged as the
     * maxPage parameter.
     */
    private int page = 1, maxPage = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_new, container, false);

        aty_prd_list = (XListView) view.findViewById(R.id.aty_prd_list);
        adapter = new PrdListAdapter(getBaseActivity(), prdList);
        aty_prd_list.setAdapter(adapter);

        aty_prd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表首行为下拉刷新头部
                Intent intent = new Intent(getBaseActivity(), PrdDetailActivity.class);
                // For example, tapping row position 1 opens prdList item 0.
                intent.putExtra("id", prdList.get(position - 1).getId());
                getBaseActivity().startActivity(intent);
            }
        });


        aty_prd_list.setPullRefreshEnable(true);
        aty_prd_list.setPullLoadEnable(true);

        // The first load runs with page 1, so the list fills as soon as the view is created.
        shopList();

        aty_prd_list.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the success callback clear the list before adding the
                // new results.
                page = 1;
                shopList();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request because shopList reads the field rather
                // than taking it as an argument.
                page++;
                shopList();
            }
        });

        return view;
    }

    public void shopList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("hotzStr", "1-0-0-0-0");
        params.addBodyParameter("maxPage", maxPage + "");
        params.addBodyParameter("page", page + "");

        final HttpUtils httpUtils = new HttpUtils();
        // The progress indicator is shown before every request, and both callbacks dismiss it.
        getBaseActivity().showProgress();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/ShopLevel//app/goodsList.action", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("shopList", msg);
                getBaseActivity().dismissProgress();
                // The failed page is asked for again by the next load-more.
                if (page > 1) {
                    // For example, a failed load of page 3 sets page back to 2, so the next
                    // load-more asks for 3 again; a failure on page 1 leaves page at 1.
                    page--;
                }
                // Both indicators are stopped because the same callback serves both refresh and
                // load-more.
                aty_prd_list.stopLoadMore();
                aty_prd_list.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.v("shopList", responseInfo.result);
                getBaseActivity().dismissProgress();

                aty_prd_list.stopLoadMore();
                aty_prd_list.stopRefresh();

                PrdListBean prdListBean = new Gson().fromJson(responseInfo.result, PrdListBean.class);
                // Only page 1 clears the list, so later pages are appended after the items already
                // shown.
                if (page == 1) {
                    prdList.clear();
                }

                prdList.addAll(prdListBean.getResult());

                adapter.notifyDataSetChanged();
            }
        });
    }
}
