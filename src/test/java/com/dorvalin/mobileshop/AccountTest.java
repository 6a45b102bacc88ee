/*
 * Robolectric tests of login, registration, logout and the back key, driven through real
 * activities. Helpers such as open, click, type, nextStarted, lastToast, logIn and waitUntil, and
 * the server object, come from ShopTestBase. waitUntil is used wherever a server reply must arrive
 * before an assertion, while local input checks are asserted at once. Shared preferences are read
 * back to check what login and logout store.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.dorvalin.djhyuan.R;
import com.dorvalin.mobileshop.fragment.HomeFragment;
import com.dorvalin.mobileshop.fragment.PersonFragment;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;

public class AccountTest extends ShopTestBase {

	/**
	 * Reads through the application context from the same preferences file that the activities
	 * write.
	 */
	private static String pref(String key) {
		return SharePreferenceUtil.getSharedStringData(RuntimeEnvironment.getApplication(), key);
	}

	/** Fills the login screen and presses 登录. */
	private static void logInWith(LoginActivity login, String tel, String pwd) {
		type(login, R.id.login_tel_edt, tel);
		type(login, R.id.login_pwd_edt, pwd);
		click(login.findViewById(R.id.login_btn));
	}

	/** Login screen: an empty field and a wrong password are told; success stores the user and the tab that asked opens. */
	@Test
	public void logInOpensTheTabThatAsked() {
		// setup drives the activity through create, start and resume.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// With no user stored, tapping the person tab starts LoginActivity and the selection stays
		// on home.
		click(main.findViewById(R.id.rb_person));
		Intent asked = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals(R.id.rb_home, ((RadioGroup) main.findViewById(R.id.footer_bar)).getCheckedRadioButtonId());

		final LoginActivity login = open(LoginActivity.class, asked);
		// The empty-password and empty-phone checks answer without a server call, so lastToast is
		// read at once.
		logInWith(login, "13800000004", "");
		assertEquals("请输入密码", lastToast());
		logInWith(login, "", "123456");
		assertEquals("请输入手机号", lastToast());
		// A wrong password needs a server round trip; afterwards nothing is stored and the login
		// screen stays open.
		logInWith(login, "13800000004", "654321");
		waitUntil(() -> "用户名或密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		assertEquals("", pref("userid"));

		logInWith(login, "13800000004", "123456");
		waitUntil(() -> login.isFinishing());
		// The stored id, name and type come from the server's record for this number.
		assertEquals("4", pref("userid"));
		assertEquals("会员李四", pref("username"));
		assertEquals(4, SharePreferenceUtil.getSharedIntData(login, "usertype"));

		// Pausing and resuming lets MainActivity act on the new login and switch to the tab that
		// asked; idle then runs the posted fragment work before the checks.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.rb_person, ((RadioGroup) main.findViewById(R.id.footer_bar)).getCheckedRadioButtonId());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PersonFragment);
	}

	/** Dealer-code registration: SMS code with the 60 s countdown, a wrong code refused, password; the new account logs in. */
	@Test
	public void registerWithDealerCodeThenLogIn() {
		LoginActivity login = open(LoginActivity.class);
		click(login.findViewById(R.id.login_register_txt));
		final RegisterActivity reg = open(RegisterActivity.class, nextStarted(login));
		((RadioGroup) reg.findViewById(R.id.rg_user)).check(R.id.rb_dealer);
		click(reg.findViewById(R.id.register_selct_layout));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.et_dealercode).getVisibility());
		type(reg, R.id.register_phone_edt, "13900000009");
		type(reg, R.id.et_dealercode, "A001");
		click(reg.findViewById(R.id.register_next_btn));
		// The next button checks the number and dealer code with the server, so the second page
		// appears only after the reply.
		waitUntil(() -> reg.findViewById(R.id.register_second).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reg.findViewById(R.id.register_first).getVisibility());
		final View resend = reg.findViewById(R.id.register_getnewcode_time);
		// Either 60 or 59 is accepted because a tick may already have passed.
		assertTrue(text(reg, R.id.register_getnewcode_time).matches("60秒|59秒"));
		assertFalse(resend.isClickable());
		// Advancing the main looper clock 61 s lets the countdown finish, after which the resend
		// text reads 重新验证 and becomes clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", text(reg, R.id.register_getnewcode_time));
		assertTrue(resend.isClickable());
		click(resend);
		waitUntil(() -> !resend.isClickable());

		// smsCode returns the code last sent to this number; a different six-digit code is typed
		// first to force a rejection.
		String code = server.smsCode("13900000009");
		type(reg, R.id.register_phonecode_input_txt, code.equals("123456") ? "654321" : "123456");
		click(reg.findViewById(R.id.register_mobilecode_next_layout));
		waitUntil(() -> "验证码错误".equals(lastToast()));
		assertEquals(View.GONE, reg.findViewById(R.id.register_third).getVisibility());
		type(reg, R.id.register_phonecode_input_txt, code);
		click(reg.findViewById(R.id.register_mobilecode_next_layout));
		waitUntil(() -> reg.findViewById(R.id.register_third).getVisibility() == View.VISIBLE);
		type(reg, R.id.register_pwd_input_txt, "pw9999");
		click(reg.findViewById(R.id.register_phonepwd_finish));
		waitUntil(() -> reg.isFinishing());
		assertEquals("注册成功", lastToast());

		final LoginActivity again = open(LoginActivity.class, nextStarted(reg));
		logInWith(again, "13900000009", "pw9999");
		waitUntil(() -> again.isFinishing());
		assertEquals("13900000009", pref("username"));
		for (JsonElement u : server.data().getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("tel").getAsString().equals("13900000009")) {
				// The new user's superior field records the dealer that code A001 resolves to in
				// the server data.
				assertEquals("3", u.getAsJsonObject().get("superior").getAsString());
			}
		}
	}

	/** The number check: 11 digits, a registered number refused, the dealer code asked for and checked. */
	@Test
	public void registerRefusesBadNumbersAndDealerCodes() {
		final RegisterActivity reg = open(RegisterActivity.class);
		click(reg.findViewById(R.id.register_selct_layout));
		assertEquals(View.GONE, reg.findViewById(R.id.et_dealercode).getVisibility());
		// Ten digits fail the local length check at once, with no server call.
		type(reg, R.id.register_phone_edt, "1390000000");
		click(reg.findViewById(R.id.register_next_btn));
		assertEquals("请输入正确的手机号", lastToast());
		// An already-registered number is refused by the server, so the test waits for the reply.
		type(reg, R.id.register_phone_edt, "13800000006");
		click(reg.findViewById(R.id.register_next_btn));
		waitUntil(() -> "该手机号已注册".equals(lastToast()));
		assertEquals(View.GONE, reg.findViewById(R.id.register_second).getVisibility());

		final RegisterActivity dealer = open(RegisterActivity.class);
		((RadioGroup) dealer.findViewById(R.id.rg_user)).check(R.id.rb_dealer);
		click(dealer.findViewById(R.id.register_selct_layout));
		type(dealer, R.id.register_phone_edt, "13900000009");
		click(dealer.findViewById(R.id.register_next_btn));
		// With dealer chosen but no code entered, the refusal is local and immediate.
		assertEquals("请输入渠道商编号", lastToast());
		type(dealer, R.id.et_dealercode, "Z999");
		click(dealer.findViewById(R.id.register_next_btn));
		waitUntil(() -> "渠道商编号不存在".equals(lastToast()));
		assertEquals(View.GONE, dealer.findViewById(R.id.register_second).getVisibility());
		// Null proves no SMS was sent, because both refusals happen before the code step.
		assertEquals(null, server.smsCode("13900000009"));
	}

	/** Log out from the person tab: userid cleared, login opened, the gated tabs ask again. */
	@Test
	public void logOutClearsTheUserAndGatesTheTabs() {
		logIn("4", "会员李四", 4);
		MainActivity main = open(MainActivity.class);
		click(main.findViewById(R.id.rb_person));
		click(main.findViewById(R.id.usercenter_logout_txt));
		assertEquals("", pref("userid"));
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// After logout, tapping each gated tab from home opens login again and leaves home
		// checked.
		for (int tab : new int[] { R.id.rb_search, R.id.rb_gwche, R.id.rb_person }) {
			click(main.findViewById(R.id.rb_home));
			click(main.findViewById(tab));
			assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
			assertEquals(R.id.rb_home, ((RadioGroup) main.findViewById(R.id.footer_bar)).getCheckedRadioButtonId());
		}
	}

	/** Back key: another tab returns home; on home the first press warns, the second leaves (exit asked). */
	@Test
	public void backKeyReturnsHomeThenWarnsThenLeaves() {
		logIn("4", "会员李四", 4);
		MainActivity main = open(MainActivity.class);
		click(main.findViewById(R.id.rb_person));
		// Only a key-down event is built, and it is fed straight to onKeyDown.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.id.rb_home, ((RadioGroup) main.findViewById(R.id.footer_bar)).getCheckedRadioButtonId());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(main.isFinishing());

		final int[] exit = { -1 };
		// This security manager catches System.exit: checkExit records the status and throws so
		// the test JVM survives. checkPermission allows everything else, including removing the
		// manager in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException e) {
		} finally {
			// Removing the manager here keeps later tests free of the exit interception.
			System.setSecurityManager(null);
		}
		// Exit status 0, a finishing activity and a started HOME intent together show that the
		// second press on home leaves the app.
		assertEquals(0, exit[0]);
		assertTrue(main.isFinishing());
		assertTrue(nextStarted(main).hasCategory(Intent.CATEGORY_HOME));
	}
}
