/*
 * Lets a user sign in with a phone number and password. BaseActivity.setContentView fills the
 * annotated fields and wires the login button and register link to onClick, which either opens
 * RegisterActivity or runs login. login checks that both fields are non-blank, shows the shared
 * progress dialog and posts them to the server. The callback always hides the dialog. On an "ok"
 * error field it stores the returned id, username and user type in shared preferences and closes
 * the screen, and other screens then read those values back.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ZyInjector(id = R.id.login_tel_edt)
	private EditText login_tel_edt;// 手机号
	@ZyInjector(id = R.id.login_pwd_edt)
	private EditText login_pwd_edt;// 密码
	/**
	 * The click value names the public onClick(View) method that BaseActivity looks up by
	 * reflection, so renaming or narrowing onClick makes setContentView throw.
	 */
	@ZyInjector(click = "onClick", id = R.id.login_btn)
	private Button login_btn;// 登录
	@ZyInjector(click = "onClick", id = R.id.login_register_txt)
	private TextView login_register_txt;// 注册

	/**
	 * setContentView must run before anything touches the annotated fields, because it is the call
	 * that injects them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle("登录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.login_register_txt:
			baseStartActivity(this, RegisterActivity.class);
			break;
		}
	}

	/**
	 * Both values are trimmed, so input of only spaces counts as empty and stops here with a toast
	 * before any request is sent.
	 */
	public void login() {
		String tel = login_tel_edt.getText().toString().trim();
		String pwd = login_pwd_edt.getText().toString().trim();
		if ("".equals(tel)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("password", pwd);
		HttpUtils http = new HttpUtils();
		// send returns at once and the callbacks arrive later, so login returns while the request
		// is still running.
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8080/ShopLevel//app/login.action",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						Log.e("login", msg);
						Toast.makeText(LoginActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						Log.v("login", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// Only the literal "ok" counts as success; any other value leaves the
							// screen open and just shows the server message, and a missing key
							// lands in the catch block.
							if ("ok".equals(json.getString("error"))) {
								JSONObject user = json.getJSONObject("result");
								// These preference keys are the ones other screens read back; for
								// example, PushListActivity sends "userid" as usersId.
								SharePreferenceUtil.setSharedStringData(LoginActivity.this, "userid", user.getString("id"));
								SharePreferenceUtil.setSharedStringData(LoginActivity.this, "username", user.getString("username"));
								SharePreferenceUtil.setSharedIntData(LoginActivity.this, "usertype", user.getInt("userType"));
								finish();
							}
							// Shown in both cases, including after finish has been requested on
							// success.
							Toast.makeText(LoginActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
