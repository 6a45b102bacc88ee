/*
 * Shows a just-submitted order and lets the user pay for it. On create it registers a receiver for
 * payment-result broadcasts and reads the order number from the launching intent. It then chains
 * two POST requests: the order-detail reply fills the order amount and discount, and the postage
 * request uses that net amount to work out the amount to pay. The user picks a method in a popup
 * whose buttons route back into onClick and set payType and isSelectPayType; the pay button then
 * starts a payment activity for a result or shows a call dialog. Success arrives through the
 * broadcast or onActivityResult, and both update the screen through setPayResult.
 */
package com.dorvalin.mobileshop.cart;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.alipay.PayDemoActivity;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.DealDetailBean;
import com.dorvalin.mobileshop.bean.GetPostMoneyBean;
import com.dorvalin.mobileshop.deal.DealdetailActivity;
import com.dorvalin.mobileshop.product.zhifuPopupWindow;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;
import com.unionpay.uppayplugin.JARActivity;
import com.weixinpay.PayWxActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class payActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	BroadcastReceiver bcrpayresult;

	@ZyInjector(id = R.id.bngotopay, click = "onClick")
	private Button bngotopay;// 去支付

	@ZyInjector(id = R.id.pay_oderNo)
	private TextView tv_pay_oderNo;// 订单编号

	@ZyInjector(id = R.id.pay_zmoney)
	private TextView tv_pay_zmoney;// 订单金额

	@ZyInjector(id = R.id.tv_sfkuan)
	private TextView tv_sfkuan;// 实付款

	@ZyInjector(id = R.id.tvpay_oderstate)
	private TextView tvpay_oderstate;// 订单状态

	@ZyInjector(id = R.id.re_zhifu, click = "onClick")
	private RelativeLayout re_zhifu;// 支付方式选择

	@ZyInjector(id = R.id.tv_yfei)
	private TextView tv_yfei;// 邮费

	@ZyInjector(id = R.id.tv_zhifutype)
	private TextView tv_zhifutype;

	private zhifuPopupWindow menuWindow; // 弹出框

	/**
	 * Stays empty unless the launching intent carries "ordersNo"; in that case no request is made
	 * and every amount stays 0.
	 */
	private String ordersNo = "";// 订单号
	/**
	 * getOderDetail fills this and oderZmoney; getPostMoney fills payZmoney, which is the amount
	 * handed to the payment activities.
	 */
	private double oderdownPrice = 0;// 优惠券价格
	private double oderZmoney = 0;// 订单金额
	private double payZmoney = 0;// 实付款

	public static enum PAYTYPE// 选择支付方式
	{
		ZHIFUBAO, YINLIAN, WEIXIN, DIANZIQUAN, WUKA, GAOXIAO;
	}

	/**
	 * Stays null until a popup button sets it. Those buttons set isSelectPayType in the same step,
	 * so the switch in onClick never sees null.
	 */
	private PAYTYPE payType = null;// 支付方式

	/**
	 * Set by the broadcast receiver or by onActivityResult. When true, the pay button opens the
	 * order detail instead of starting a payment.
	 */
	private boolean IspaySuccess = false;// 是否支付成功
	private boolean isSelectPayType;// 是否已经选择了支付方式

	@ZyInjector(id = R.id.tv_shuaxin, click = "onClick")
	private TextView tv_shuaxin;// 刷新

	private String imageUrl = "";
	private String extraTitle = "";// 产品标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		bcrpayresult = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra defaults to -1 and is treated as a failure. 0 marks success; -1
				// and -2 clear the flag; any other value leaves the flag as it was.
				int resuttype = intent.getIntExtra("wxresulttype", -1);
				String msg = intent.getStringExtra("msg");
				
				if (resuttype == 0) {
					IspaySuccess = true;
					setPayResult(IspaySuccess);
				} else if (-1 == resuttype) {
					IspaySuccess = false;
				} else if (-2 == resuttype) {
					IspaySuccess = false;
				}
				// Shown for every broadcast, whatever the result code.
				Toast.makeText(payActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		};
		final IntentFilter filter = new IntentFilter();
		// Only broadcasts sent with this exact action string reach the receiver.
		filter.addAction("YGPAYRESULT");
		registerReceiver(bcrpayresult, filter);

		setContentView(R.layout.activity_pay_oder);
		// 自定义标题栏
		TextView tv_title = (TextView) findViewById(R.id.common_title);
		tv_title.setText("订单已提交");

		ImageButton common_back = (ImageButton) findViewById(R.id.common_back);
		common_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Only this branch starts the request chain, so the amounts depend on the caller passing
		// the order number.
		if (getIntent().hasExtra("ordersNo")) {
			ordersNo = getIntent().getStringExtra("ordersNo");
			imageUrl = getIntent().getStringExtra("imageUrl");
			extraTitle = getIntent().getStringExtra("extraTitle");
			tv_pay_oderNo.setText("订单编号: " + ordersNo);
			getOderDetail();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(bcrpayresult);
	}

	/**
	 * Changes the screen only for true; false leaves the current state. Hiding refresh and
	 * relabelling the button matches the branch on IspaySuccess in onClick.
	 */
	private void setPayResult(boolean ispayS) {
		if (ispayS) {
			tvpay_oderstate.setText("订单支付成功，我们会尽快发货");
			tv_shuaxin.setVisibility(View.GONE);
			bngotopay.setText("查看订单");

		}

	}

	/**
	 * All payment activities are started with request code 1, but only the result code is checked
	 * here. The flag changes only when the result is 1 and carries a "payState" extra.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.e("---------+++++++++++-------", "jaisjaisjia");
		if (resultCode == 1) {
			Log.e("-------------------", "jaisjaisjia");
			if (data.hasExtra("payState")) {
				IspaySuccess = data.getBooleanExtra("payState", false);
				setPayResult(IspaySuccess);
			}
		}
	}

	/**
	 * 获取该订单详情，得到订单金额和优惠价格
	 * 
	 */
	public void getOderDetail() {
		// Dismissed in both callbacks, so the spinner ends on success or failure.
		showProgress();
		RequestParams params = new RequestParams();
		// The user id comes from shared preferences under the key "userid".
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		params.addBodyParameter("ordersNo", ordersNo);
		Log.e("----DealdetailActivity----", ordersNo);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/ShopLevel//app/sellerGoodsGroupShow.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("----DealdetailActivity----", responseInfo.result);
						dismissProgress();
						DealDetailBean bean = new Gson().fromJson(responseInfo.result, DealDetailBean.class);
						// Amounts change only on an "ok" reply; otherwise they keep their earlier
						// values, which are 0 on the first load.
						if ("ok".equals(bean.getError())) {
							oderdownPrice = bean.getResult().getDownPrice();
							oderZmoney = bean.getResult().getZmoney();

						}
						// Postage is always requested after a reply arrives, whether or not it was
						// "ok". A network failure stops the chain in onFailure.
						getPostMoney();

					}

				});
	}

	/**
	 * Holds the last postage reply; reset to null when the server's error field is not "ok".
	 */
	GetPostMoneyBean postMoneyBean = null;

	/**
	 * 获取邮费数量和订单总金额
	 */
	public void getPostMoney() {
		showProgress();
		RequestParams params = new RequestParams();
		// Sends the net amount as a string built from a double. For example, amount 100 with
		// discount 20 sends "80.0".
		params.addBodyParameter("zmoney", (oderZmoney - oderdownPrice) + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/ShopLevel//app/systemPayShow.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Toast.makeText(payActivity.this, "删除订单失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("aa", responseInfo.result);
						dismissProgress();
						postMoneyBean = new Gson().fromJson(responseInfo.result, GetPostMoneyBean.class);
						if ("ok".equals(postMoneyBean.getError())) {
							// Example: net 80.0 and postage 10.0 show "¥80.0" and "￥90.0" and set
							// payZmoney to 90.0. Doubles are concatenated directly, so no fixed
							// two-decimal format is applied.
							double mpayPrice = oderZmoney - oderdownPrice;

							tv_yfei.setText("¥" + postMoneyBean.getResult().getPostMoney());

							tv_pay_zmoney.setText("订单金额：¥" + mpayPrice);
							tv_sfkuan.setText("￥" + (postMoneyBean.getResult().getPostMoney() + mpayPrice));
							payZmoney = postMoneyBean.getResult().getPostMoney() + mpayPrice;
						} else {
							postMoneyBean = null;
						}

					}

				});
	}

	/**
	 * 微信支付成功提交订单成功
	 */
	public void paySucessSubOder() {

		// Posts the order number with the payment label so the server records the order as paid.
		RequestParams params = new RequestParams();
		params.addBodyParameter("ordersNo", ordersNo);
		params.addBodyParameter("payInfo", "微信支付");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/ShopLevel//app/sellerGoodsPaySave.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e(error.getMessage(), msg);
						finish();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e("", responseInfo.result);
						BaseBean bean = new Gson().fromJson(responseInfo.result, BaseBean.class);
						if ("ok".equals(bean.getError())) {
							Toast.makeText(payActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
							// Shows the paid state only if IspaySuccess is already true; this
							// reply does not set the flag.
							setPayResult(IspaySuccess);
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		// One handler serves this layout's views and the popup's buttons, because the popup is
		// built with this activity as its listener.
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			finish();
			break;
		case R.id.tv_shuaxin:
			// Refresh reruns the whole chain: order detail first, then postage.
			getOderDetail();
			break;
		case R.id.re_zhifu:// 选择支付方式
			// A new popup is built on each tap. The method buttons below call
			// menuWindow.dismiss(), so they rely on it having been created here first.
			menuWindow = new zhifuPopupWindow(this, this);
			menuWindow.showAtLocation((View) findViewById(R.id.repayodid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.bngotopay:// 去支付
			if (IspaySuccess)// 是否已经支付成功
			{
				Intent intent = new Intent(payActivity.this, DealdetailActivity.class);
				intent.putExtra("ordersNo", ordersNo);
				intent.putExtra("actionStatus", "NOT_SEND");// 查看订单
				baseStartActivity(intent);
				finish();

			} else {
				if (isSelectPayType)// 是否已经选择了支付方式
				{
					Intent intent = new Intent();
					// Online methods start an activity for request code 1, and the result comes
					// back through onActivityResult. The instalment methods only show a dialog
					// with a phone number.
					switch (payType) {
					case ZHIFUBAO:// 支付宝支付
						intent.setClass(this, PayDemoActivity.class);
						intent.putExtra("ordersNo", ordersNo);
						// The amount is passed as a string, such as "90.0", or "0.0" if the
						// postage reply never arrived.
						intent.putExtra("oderZmoney", payZmoney + "");
						startActivityForResult(intent, 1);
						break;

					case YINLIAN:// 银联支付
						intent.setClass(this, JARActivity.class);
						
						intent.putExtra("ordersNo", ordersNo);
						intent.putExtra("oderZmoney", payZmoney + "");
						startActivityForResult(intent, 1);
						break;
					case WEIXIN:// 微信支付
						intent.setClass(this, PayWxActivity.class);
						intent.putExtra("ordersNo", ordersNo);
						intent.putExtra("oderZmoney", payZmoney + "");
						startActivityForResult(intent, 1);
						break;
					case WUKA:// 无卡分期
						// The dialog cannot be dismissed by tapping outside it. "拨打" starts
						// ACTION_CALL, which dials directly and requires the CALL_PHONE permission
						// on Android.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("无卡分期请致电：4000000000").setCancelable(false)
								.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										String number = "4000000000";
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
						break;
					case GAOXIAO:// 高校分期
						AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
						builder2.setMessage("高校分期请致电：4000000000").setCancelable(false)
								.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										String number = "4000000000";
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert2 = builder2.create();
						alert2.show();
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Opens the Alipay activity without the order number or amount extras.
		case R.id.lizhifubao:
			baseStartActivity(this, PayDemoActivity.class);
			break;
		// Each method button closes the popup, records the choice and shows it in tv_zhifutype;
		// nothing is paid until the pay button is pressed.
		case R.id.btn_zhifubao:// 支付宝支付
			menuWindow.dismiss();
			payType = PAYTYPE.ZHIFUBAO;
			isSelectPayType = true;
			tv_zhifutype.setText("支付方式: 支付宝支付");
			break;
		case R.id.btn_yinlian:// 银联支付
			menuWindow.dismiss();
			isSelectPayType = true;
			payType = PAYTYPE.YINLIAN;
			tv_zhifutype.setText("支付方式: 银联支付");
			break;
		case R.id.btn_weixin:// 微信支付
			menuWindow.dismiss();
			isSelectPayType = true;
			payType = PAYTYPE.WEIXIN;
			tv_zhifutype.setText("支付方式: 微信支付");
			break;
		case R.id.btn_dianziquan:// 电子券支付
			menuWindow.dismiss();
			isSelectPayType = true;
			payType = PAYTYPE.DIANZIQUAN;
			tv_zhifutype.setText("支付方式: 电子券支付");
			menuWindow.dismiss();
			break;
		case R.id.btn_wuka:// 无卡分期支付
			menuWindow.dismiss();
			isSelectPayType = true;
			payType = PAYTYPE.WUKA;
			tv_zhifutype.setText("支付方式: 无卡分期支付");
			break;
		case R.id.btn_gaoxiao:// 高校分期支付
			menuWindow.dismiss();
			isSelectPayType = true;
			payType = PAYTYPE.GAOXIAO;
			tv_zhifutype.setText("支付方式: 高校分期支付");
			menuWindow.dismiss();
			break;

		}
	}

	/**
	 * Appended to either the external-storage or the internal files directory by initImagePath.
	 */
	private static final String FILE_NAME = "/share_pic.jpg";
	/**
	 * Static, so it is shared by every instance. It is set by initImagePath, reset to null on any
	 * error, and passed by showShare as the local image path.
	 */
	public static String TEST_IMAGE;

	/**
	 * Initialises ShareSDK on every call, then builds the share from the title and image URL read
	 * from the launching intent.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(extraTitle);
		// 标题链接
		oks.setTitleUrl("http://www.shop.example");
		// 分享文本
		oks.setText("手机易购，是您购买手机的天堂");
		// 图片的本地路径
		oks.setImagePath(TEST_IMAGE);
		oks.setUrl("http://www.shop.example");
		oks.setImageUrl(imageUrl);
		// 评论
		oks.setComment("很不错的购买手机的网站");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl("http://www.shop.example");
		// 启动分享GUI
		oks.show(this);
	}

	private void initImagePath() {
		try {
			// Uses external storage only when it is mounted and its root exists; otherwise it uses
			// the app's internal files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// Writes the bundled drawable as a JPEG at quality 100 only when the file is absent,
			// so an existing file is reused as it is.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.pic);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves the message unconsumed.
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

	}

	/**
	 * Of the share callbacks, only errors are acted on; they are logged with the platform and the
	 * throwable.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.e("----", platform.toString() + t.toString());

	}

}
