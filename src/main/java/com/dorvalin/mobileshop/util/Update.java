/*
 * Plain holder for a new release's download link, change log, version code and version name.
 * VersionManager compares versionCode with the installed code to decide whether to offer the
 * update. The static getAppVersionName reads the installed version name from the package manager
 * and returns an empty string if the lookup fails.
 */
package com.dorvalin.mobileshop.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 新版本信息
 */
public class Update {

	private String downloadUrl;
	private String updateLog;
	private int versionCode;
	private String versionName;

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
