/*
 * Drives registration on one layout through visibility swaps, in this order: a type choice
 * (ordinary or dealer), a phone step, a code step and a password step. checkTel validates the
 * phone, asks the server and starts a 60-second resend countdown. checkRegRndCode verifies the
 * code, and regAppMember submits the password and then opens login. All three treat an error field
 * of "ok" in the parsed BaseBean as success and share the phone number stored in tel.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.dorvalin.mobileshop.util.UrlUtil;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@ZyInjector(id = R.id.tv_regtext)
	private TextView tv_regtext;
	@ZyInjector(id = R.id.register_phone_edt)  //电话号码
	private EditText register_phone_edt;
	@ZyInjector(id = R.id.register_phonecode_input_txt)  //验证码
	private EditText register_phonecode_input_txt;
	@ZyInjector(id = R.id.register_pwd_input_txt)  //密码
	private EditText register_pwd_input_txt;
	@ZyInjector(id = R.id.register_email_btm_layout)  //邮箱注册
	private LinearLayout register_email_btm_layout;
	@ZyInjector(id = R.id.register_phone_btm_layout)  //手机号注册
	private LinearLayout register_phone_btm_layout;
	@ZyInjector(id = R.id.register_selecte_type)  //注册方式
	private LinearLayout register_selecte_type;


	/**
	 * Only one step panel is meant to be visible at a time: checkTel hides the first, and
	 * checkRegRndCode hides the second.
	 */
	@ZyInjector(id = R.id.register_first)  //注册第一步
	private LinearLayout register_first;
	@ZyInjector(id = R.id.register_second)  //注册第二步
	private LinearLayout register_second;
	@ZyInjector(id = R.id.register_third)  //注册第三步
	private LinearLayout register_third;

	@ZyInjector(click = "onClick", id = R.id.register_phone_icon)
	private ImageView register_phone_icon; // 选择手机注册

	@ZyInjector(click = "onClick", id = R.id.register_email_icon)
	private ImageView register_email_icon;// 选择邮箱注册

	@ZyInjector(click = "onClick", id = R.id.register_next_btn)
	private TextView register_next_btn;// 下一步

	@ZyInjector(click = "onClick", id = R.id.register_phonepwd_finish)
	private TextView register_phonepwd_finish;// 完成注册

	@ZyInjector(click = "onClick", id = R.id.register_getnewcode_time)
	private TextView register_getnewcode_time;// 重新验证时间

	@ZyInjector(click = "onClick", id = R.id.register_mobilecode_next_layout)//验证码点击下一步
	private LinearLayout register_mobilecode_next_layout;//验证码点击下一步
	
	@ZyInjector(id = R.id.et_dealercode)
	private EditText et_dealercode;//经销商编号
	
	@ZyInjector(id = R.id.register_selct_layout,click="onClick")
	private LinearLayout register_selct_layout;//选着注册点击

	@ZyInjector(click = "onClick", id = R.id.btn_back)
	private ImageButton btn_back;// 返回

	
	@ZyInjector(click = "onClick",id = R.id.register_phone_showpwd_icon)
	private ImageView register_phone_showpwd_icon;// 密码显示与否
	

	@ZyInjector(click = "onClick", id = R.id.register_turn_txt)
	private TextView register_turn_txt;// 服务条款
	
	
	@ZyInjector(click = "onClick", id = R.id.tv_login)
	private TextView tv_login;// 我要登陆
	/**
	 * Set from the type radio group. It decides whether the dealer code is shown and required.
	 */
	private boolean isDealer=false;
	private boolean showPassword = false;// 密码显示
	/**
	 * Captured by checkTel and reused by the later requests. They send the value from the last
	 * checkTel call, not whatever the phone field holds now.
	 */
	private String tel = "";
	/**
	 * Drives the resend countdown; it is cancelled in onDestroy so no tick touches views after
	 * destruction.
	 */
	private TimeCount time;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first_step);
		// Opens on the type-selection panel with the phone step hidden.
		register_first.setVisibility(View.GONE);
		register_selecte_type.setVisibility(View.VISIBLE);
		tv_regtext.setText("请选择注册类型");
		RadioGroup rgUser=(RadioGroup) findViewById(R.id.rg_user);
		rgUser.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the two known buttons leaves isDealer unchanged; it
				// stays false if nothing is chosen.
				int radioButtonId = group.getCheckedRadioButtonId();
				if(radioButtonId==R.id.rb_reg){
					isDealer=false;
				}else if(radioButtonId==R.id.rb_dealer){
					isDealer=true;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_phone_icon:
			register_phone_icon.setImageResource(R.drawable.phone_sign_up);
			register_email_icon
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal_night);
			register_phone_btm_layout.setVisibility(View.VISIBLE);
			register_email_btm_layout.setVisibility(View.GONE);
			break;
		case R.id.register_email_icon:
			register_phone_icon.setImageResource(R.drawable.phone_sign_up2);
			register_email_icon
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal);
			register_phone_btm_layout.setVisibility(View.GONE);
			register_email_btm_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.register_next_btn:
			// 跳到第二步
			checkTel();
			break;
		// HideReturnsTransformationMethod shows the password as plain text, and
		// PasswordTransformationMethod masks it again.
		case R.id.register_phone_showpwd_icon:
			if (showPassword == true) {
				showPassword = false;
				register_pwd_input_txt.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				register_phone_showpwd_icon.setImageResource(R.drawable.unchecked);
			} else {
				showPassword = true;
				register_pwd_input_txt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				register_phone_showpwd_icon
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left_back);
			}
			break;
		case R.id.register_phonepwd_finish://使用手机注册，完成密码输入时
			regAppMember();
			break;
		case R.id.register_getnewcode_time://再次发送验证码
			// Resending reruns the full phone check, re-reading the field and starting a fresh
			// countdown on success.
			checkTel();
			break;
		case R.id.register_mobilecode_next_layout://点击下一步
			checkRegRndCode();
			break;
		case R.id.btn_back://返回键
			this.finish();
			break;
		case R.id.tv_login://点击我要登录时
			this.baseStartActivity(this, LoginActivity.class);
			break;
		case R.id.register_selct_layout:
			setRegLayout();
			break;	
		}
	}
	
	/**
	 * Moves from type selection to the phone step, revealing the dealer code field only when
	 * dealer was chosen.
	 */
	public void setRegLayout() {
		register_first.setVisibility(View.VISIBLE);
		register_selecte_type.setVisibility(View.GONE);
		if(isDealer){
			et_dealercode.setVisibility(View.VISIBLE);
		}
		tv_regtext.setText("注册");
	}

	/**
	 * 点击下一步时检测手机号是否可以注册
	 */
	public void checkTel() {
		tel = register_phone_edt.getText().toString().trim();
		String sellerCodeStr = et_dealercode.getText().toString().trim();
		// Requires exactly 11 characters after trimming. Example: " 12345678901 " trims to 11 and
		// passes, while "1234567890" is rejected with a toast.
		if (!"".equals(tel)&&tel.length()==11) {
			showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("tel", tel);
			if(isDealer){
				// A dealer with an empty code is stopped before any request, and the progress
				// dialog just shown is dismissed.
				if("".equals(sellerCodeStr)){
					Toast.makeText(this, "请输入渠道商编号", Toast.LENGTH_SHORT).show();
					dismissProgress();
					return;
				}
				params.addBodyParameter("sellerCode", sellerCodeStr);
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8080/ShopLevel//app/checkTel.action",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgress();
							Log.v("checkTel", msg);
							Toast.makeText(RegisterActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgress();
							Log.v("checkTel", responseInfo.result);
							Gson gson = new Gson();
							BaseBean bean = gson.fromJson(responseInfo.result, BaseBean.class);
							// On success, switches to the code step and counts down 60000 ms in
							// 1000 ms ticks. The server's message is toasted in every case.
							if ("ok".equals(bean.getError())) {
								register_first.setVisibility(View.GONE);
								register_second.setVisibility(View.VISIBLE);
								time = new TimeCount(60000, 1000);
								time.start();
							}
							Toast.makeText(RegisterActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * onTick disables the resend label and shows whole seconds left; onFinish re-enables it.
	 * Example: 59400 ms left gives 59400/1000 = 59, shown as "59秒".
	 */
	class TimeCount extends CountDownTimer { // 时间时计算
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			register_getnewcode_time.setText("重新验证");
			register_getnewcode_time.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			register_getnewcode_time.setClickable(false);
			register_getnewcode_time.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	/***
	 * 验证后下一步
	 */
	public void checkRegRndCode() {
		// Sends the stored tel and the trimmed code through UrlUtil.checkRegRndCode. On "ok" it
		// moves to the password step; otherwise it toasts the server message. The countdown keeps
		// running either way.
		final String rndCode = register_phonecode_input_txt.getText().toString()
				.trim();
		if ("".equals(rndCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, UrlUtil.checkRegRndCode(tel, rndCode),
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgress();
							Log.e("checkRegRndCode", msg);
							Toast.makeText(RegisterActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();

						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgress();
							Log.v("checkRegRndCode", responseInfo.result);
							Gson gson = new Gson();
							BaseBean bean = gson.fromJson(responseInfo.result, BaseBean.class);
							if ("ok".equals(bean.getError())) {
								register_second.setVisibility(View.GONE);
								register_third.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(RegisterActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/***
	 * 完成注册
	 */
	public void regAppMember() {
		// The trimmed text is never null, so only the empty check matters. On "ok" the screen
		// opens login and finishes, so back does not return here.
		final String pwd = register_pwd_input_txt.getText().toString().trim();

		if (pwd == null || "".equals(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, UrlUtil.regAppMember(tel, pwd),
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgress();
							Log.e("regAppMember", msg);
							Toast.makeText(RegisterActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.v("regAppMember", responseInfo.result);
							dismissProgress();
							Gson gson = new Gson();
							BaseBean bean = gson.fromJson(responseInfo.result, BaseBean.class);
							if ("ok".equals(bean.getError())) {
								Toast.makeText(RegisterActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
								baseStartActivity(RegisterActivity.this, LoginActivity.class);
								RegisterActivity.this.finish();
							} else {
								Toast.makeText(RegisterActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
}
