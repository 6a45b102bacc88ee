/*
 * Builds registration GET URLs by appending URL-encoded query values to BASE_URL, and shows a
 * simple alert with one button.
 */
package com.dorvalin.mobileshop.util;

import android.app.AlertDialog;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 注册接口地址与提示框
 */
public class UrlUtil {

	private static final String BASE_URL = "http://203.0.113.10:8080/ShopLevel//app/";

	/** 校验短信验证码 */
	public static String checkRegRndCode(String tel, String rndCode) {
		// Values are form-encoded in UTF-8, so a tel of "+861" is sent as %2B861 and cannot break
		// the query string.
		return BASE_URL + "checkRegRndCode.action?tel=" + encode(tel) + "&rndCode=" + encode(rndCode);
	}

	/** 完成注册 */
	public static String regAppMember(String tel, String password) {
		return BASE_URL + "regAppMember.action?tel=" + encode(tel) + "&password=" + encode(password);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 were reported unsupported, the raw value would go into the URL unencoded.
			return value;
		}
	}

	public static void showDialog(Context context, String title, String message, String button) {
		// A null listener means the button only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}
}
