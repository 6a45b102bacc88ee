/*
 * Loads and shows the comments for one product. onCreateView reads "goodId" from the arguments,
 * and getcomentList POSTs it as sellerGoodsId. It parses the reply with Gson into a CommentBean
 * and, when the error field is "ok", inflates one row per comment into the lincomment
 * LinearLayout. Rows are added directly as child views, with one-pixel dividers between them,
 * rather than through an adapter.
 */
package com.dorvalin.mobileshop.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.CommentBean;

import java.util.ArrayList;
import java.util.List;

public class PrdPingjiaFragment extends BaseFragment {

	// 控件
	LinearLayout view_lin;
	/**
	 * Product id taken from the "goodId" argument and sent as the sellerGoodsId form field.
	 */
	private String goodId;

	/**
	 * Holds the comments from the latest successful response; cleared and refilled before the rows
	 * are built.
	 */
	private List<CommentBean.CommentInfo> commentList = new ArrayList<CommentBean.CommentInfo>();
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Precondition: the fragment must be created with arguments containing "goodId".
		goodId = getArguments().getString("goodId");
		view = inflater.inflate(R.layout.fragment_prd_pingjia, container, false);
		view_lin = (LinearLayout) view.findViewById(R.id.lincomment);
		getcomentList();
		return view;
	}

	@SuppressLint("NewApi")
	public void getcomentList() {
		getBaseActivity().showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sellerGoodsId", goodId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/sellerGoodsReplyList.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						getBaseActivity().dismissProgress();
						Toast.makeText(getBaseActivity(), "无法连接到服务器",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.v("", responseInfo.result);
						getBaseActivity().dismissProgress();
						CommentBean bean = new Gson().fromJson(responseInfo.result,
								CommentBean.class);
						// Rows are built only when the error field equals "ok"; any other value
						// leaves the layout empty and shows no message.
						if ("ok".equals(bean.getError())) {
							Log.v("-0---------",
									bean.getResult().toString());
							commentList.clear();
							commentList.addAll(bean.getResult());
							// addall 需要重新布局一下view
							for (int i = 0; i < commentList.size(); i++) {
								LinearLayout convertView = (LinearLayout) LayoutInflater
										.from(getBaseActivity()).inflate(
												R.layout.item_coment_list, null);
								RatingBar ratebar = (RatingBar) convertView
										.findViewById(R.id.app_ratingbar);
								TextView tvdata = (TextView) convertView
										.findViewById(R.id.tv_commentdata);
								TextView tvcomment = (TextView) convertView
										.findViewById(R.id.tv_comment);
								// A new divider is created for every comment, because a View can
								// have only one parent.
								View divider = new View(getBaseActivity());
								divider.setBackgroundColor(getBaseActivity().getResources()
										.getColor(R.color.bl_color_gray_lite));
								// Width MATCH_PARENT and height 1 pixel give a thin full-width
								// line.
								ActionBar.LayoutParams dividerParams = new ActionBar.LayoutParams(
										ActionBar.LayoutParams.MATCH_PARENT,
										1);
								divider.setLayoutParams(dividerParams);

								// The star value arrives as text, for example "3.5", and must
								// parse as a float for the rating bar.
								ratebar.setRating(Float
										.parseFloat(commentList.get(i).getStar()));
								tvdata.setText(commentList.get(i).getDates());
								tvcomment.setText(commentList.get(i).getContent());
								view_lin.addView(convertView);
								// A divider is added after every row except the last one in the
								// list.
								if (i != commentList.size() - 1)
									view_lin.addView(divider);
								// The check runs after the row is added, so the loop stops after
								// index 21. For example, with 30 comments, rows 0 to 21 (22 rows)
								// are shown, and a divider still follows row 21 because it is not
								// the list's last entry.
								if (i > 20)
									break;
							}
						}
					}

				});
	}
}
