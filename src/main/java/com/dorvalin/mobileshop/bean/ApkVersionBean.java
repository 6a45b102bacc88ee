/*
 * Holds a response whose result carries version, URL and message strings, next to the error and
 * message fields from BaseBean.
 */
package com.dorvalin.mobileshop.bean;

public class ApkVersionBean extends BaseBean{

	private ApkVersion result;
	public ApkVersion getResult() {
		return result;
	}
	public void setResult(ApkVersion result) {
		this.result = result;
	}

	/**
	 * All three values are plain strings; nothing here parses or compares the version.
	 */
	public static class ApkVersion{
		private String apkVersion;
		private String apkUrl;
		private String apkMsg;
		public String getApkVersion() {
			return apkVersion;
		}
		public void setApkVersion(String apkVersion) {
			this.apkVersion = apkVersion;
		}
		public String getApkUrl() {
			return apkUrl;
		}
		public void setApkUrl(String apkUrl) {
			this.apkUrl = apkUrl;
		}
		public String getApkMsg() {
			return apkMsg;
		}
		public void setApkMsg(String apkMsg) {
			this.apkMsg = apkMsg;
		}
	}
}
