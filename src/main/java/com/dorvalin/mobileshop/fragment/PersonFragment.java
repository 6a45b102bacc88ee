/*
 * Builds the personal-center screen and fills part of it from the server. onCreateView inflates
 * the layout, then initView binds the views and registers this fragment as their click listener.
 * After that, getUserInfo and gettodayHuilv each send a GET request and write one value into a
 * TextView. Because the callbacks write into views that initView looks up, initView must run
 * before the requests start. onClick routes each row to a screen; logout blanks the stored
 * "userid" that getUserInfo sends, and the phone row asks for confirmation before calling.
 */
package com.dorvalin.mobileshop.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.deal.Deal0Activity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.person.PinglunActivity;
import com.dorvalin.mobileshop.person.PushListActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心Fragment
 *
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {

	// 组件
	private TextView user_account_num;
	/**
	 * Looked up in initView alongside the other header views; only user_account_num and todayhlv
	 * receive server data in this class.
	 */
	private TextView user_coupon_num;
	private TextView user_giftcard_num;
	private TextView user_avipoints_num;
	private LinearLayout usercenter_myorder_layout;
	private LinearLayout usercenter_prdreviews_layout;
	private LinearLayout usercenter_mycollection_layout;
	private LinearLayout usercenter_accountmanage_layout;
	private LinearLayout usercenter_aboutbenlai_layout;
	// 退出登陆
	private TextView usercenter_logout_txt;
	/**
	 * Root of the inflated layout; every findViewById in initView goes through it, so it must be
	 * assigned before initView is called.
	 */
	private View view;
	private TextView username;
	private TextView tv_dianhua;
	/**
	 * Receives the exchange rate returned by gettodayHuilv.
	 */
	private TextView todayhlv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_person, container, false);
		initView();
		// The two requests run independently and may finish in either order; each callback only
		// touches its own TextView.
		getUserInfo();
		gettodayHuilv();
		return view;
	}

	public void initView(){
		user_account_num = (TextView) view.findViewById(R.id.user_account_num);
		user_avipoints_num = (TextView) view
				.findViewById(R.id.user_avipoints_num);
		user_coupon_num = (TextView) view.findViewById(R.id.user_coupon_num);
		user_giftcard_num = (TextView) view
				.findViewById(R.id.user_giftcard_num);
		usercenter_myorder_layout = (LinearLayout) view
				.findViewById(R.id.usercenter_myorder_layout);
		usercenter_prdreviews_layout = (LinearLayout) view
				.findViewById(R.id.usercenter_prdreviews_layout);
		usercenter_mycollection_layout = (LinearLayout) view
				.findViewById(R.id.usercenter_mycollection_layout);
		usercenter_accountmanage_layout = (LinearLayout) view
				.findViewById(R.id.usercenter_accountmanage_layout);
		usercenter_aboutbenlai_layout = (LinearLayout) view
				.findViewById(R.id.usercenter_aboutbenlai_layout);
		usercenter_logout_txt = (TextView) view
				.findViewById(R.id.usercenter_logout_txt);
		username = (TextView) view.findViewById(R.id.username);
		// 点击事件
		usercenter_myorder_layout.setOnClickListener(this);
		usercenter_prdreviews_layout.setOnClickListener(this);
		usercenter_mycollection_layout.setOnClickListener(this);
		usercenter_accountmanage_layout.setOnClickListener(this);
		usercenter_aboutbenlai_layout.setOnClickListener(this);
		usercenter_logout_txt.setOnClickListener(this);
		tv_dianhua = (TextView) view.findViewById(R.id.tv_dianhua);
		tv_dianhua.setOnClickListener(this);
		todayhlv = (TextView) view.findViewById(R.id.todayhlv);
		// The user name comes from the locally stored "username" value, so it shows immediately
		// without waiting for the network.
		username.setText(SharePreferenceUtil.getSharedStringData(getBaseActivity(),"username"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Orders and member management both open Deal0Activity; only the "title" text and the
		// boolean "isHygli" extra (false here, true below) tell that screen which mode to use.
		case R.id.usercenter_myorder_layout:// 我的订单
			Intent inten_deal = new Intent(getBaseActivity(),Deal0Activity.class);
			inten_deal.putExtra("title", "我的订单");
			inten_deal.putExtra("isHygli", false);
			getBaseActivity().startActivity(inten_deal);
			break;
		case R.id.usercenter_prdreviews_layout:// 我的评价
			getBaseActivity().baseStartActivity(getBaseActivity(),
					PinglunActivity.class);
			break;
		case R.id.usercenter_mycollection_layout:// 会员管理
			Intent inten_hygli = new Intent(getBaseActivity(),Deal0Activity.class);
			inten_hygli.putExtra("title", "会员管理");
			inten_hygli.putExtra("isHygli", true);
			getBaseActivity().startActivity(inten_hygli);
			break;
		case R.id.usercenter_accountmanage_layout:
			getBaseActivity().baseStartActivity(getBaseActivity(),
					AddressListActivity.class);
			break;
		case R.id.usercenter_aboutbenlai_layout:// 我的消息
			getBaseActivity().baseStartActivity(getBaseActivity(),
					PushListActivity.class);
			break;
		case R.id.usercenter_logout_txt:// 退出登陆
			// Logout blanks only "userid"; "username" stays stored, so the login screen opens with
			// the old name still saved.
			SharePreferenceUtil.setSharedStringData(getBaseActivity(),
					"userid", "");
			getBaseActivity().baseStartActivity(getBaseActivity(),
					LoginActivity.class);

			break;
		case R.id.tv_dianhua:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(
					getBaseActivity());
			// The number appears both in this message and in the number variable below, so both
			// must change together; setCancelable(false) means only the two buttons close the
			// dialog.
			builder2.setMessage("您确定致电致电：12345么？").setCancelable(false)
					.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String number = "12345";
									// ACTION_CALL places the call directly rather than opening the
									// dialer, so the app needs the CALL_PHONE permission for this
									// to work.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + number));
									startActivity(intent);
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog2 = builder2.create();
			alertDialog2.show();
			break;

		default:
			break;
		}
	}

	public void getUserInfo() {
		// The null check covers the case where the fragment is no longer attached. The stored
		// "userid" is appended as the usersId query value; if the user has logged out, that value
		// is empty.
		if (getBaseActivity() != null)
			getBaseActivity().showProgress();
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.GET,
				"http://203.0.113.10:8080/ShopLevel//app/myUsersInfo.action?usersId="
						+ SharePreferenceUtil.getSharedStringData(
								getBaseActivity(), "userid"),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// The progress indicator is dismissed on failure as well as on success, so
						// it never stays on screen after a finished request.
						if (getBaseActivity() != null)
							getBaseActivity().dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getBaseActivity() != null)
							getBaseActivity().dismissProgress();
						Log.e("aaaaa", responseInfo.result);
						try {
							// Expects a body shaped like {"result":{"money":"12.50"}}, which shows
							// "¥12.50"; a missing key throws JSONException, which is caught and
							// leaves the text unchanged.
							String money = new JSONObject(responseInfo.result)
									.getJSONObject("result").getString("money");
							user_account_num.setText("¥" + money);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	public void gettodayHuilv() {
		if (getBaseActivity() != null)
			getBaseActivity().showProgress();
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.GET,
				"http://203.0.113.10:8080/ShopLevel//app/systemInfoShow.action",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (getBaseActivity() != null)
							getBaseActivity().dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getBaseActivity() != null)
							getBaseActivity().dismissProgress();
						Log.e("aaaaa", responseInfo.result);
						try {
							// Reads result.exchange the same way; for example "6.8" is shown as
							// "今日汇率：6.8", and a parse error leaves the label unchanged.
							String huilv = new JSONObject(responseInfo.result)
									.getJSONObject("result").getString(
											"exchange");
							todayhlv.setText("今日汇率：" + huilv);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

}
