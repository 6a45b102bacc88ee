/*
 * Offers and installs an app update described by an Update. checkAppUpdate compares the Update's
 * version code with the installed one. When it is newer, a non-cancelable dialog offers to update
 * now or later; otherwise a toast appears only if isShowLatest is true. downloadApk copies the
 * download into update.apk on a background thread while a blocking dialog shows. It then posts to
 * the main thread to close the dialog and either hand the file to the installer through
 * FileProvider or show a failure toast.
 */
package com.dorvalin.mobileshop.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示更新内容，确认后下载APK并交给系统安装
 */
public class VersionManager {

	private Context context;
	private Update update;
	private ProgressDialog progressDialog;
	/**
	 * Tied to the main looper so the download thread can post UI work no matter which thread
	 * created this object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public VersionManager(Context context, Update update) {
		this.context = context;
		this.update = update;
	}

	/**
	 * @param isShowLatest 已是最新版本时是否提示
	 */
	public void checkAppUpdate(boolean isShowLatest) {
		// Example: a server code of 12 against an installed 11 shows the dialog; 11 against 11
		// takes the toast branch.
		if (update.getVersionCode() > getVersionCode()) {
			new AlertDialog.Builder(context).setTitle("发现新版本 " + update.getVersionName())
					.setMessage(update.getUpdateLog()).setCancelable(false)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							downloadApk();
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (isShowLatest) {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails the result is 0, so any positive server code counts as newer.
			return 0;
		}
	}

	private void downloadApk() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在下载新版本...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The file name is fixed, so each download overwrites the last update.apk.
		final File apkFile = new File(context.getExternalFilesDir(null), "update.apk");
		new Thread(new Runnable() {
			public void run() {
				boolean isOk;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(update.getDownloadUrl()).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					// read returns -1 at end of stream, and with a non-empty buffer it blocks
					// until at least one byte arrives, so the loop stops only at the end.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					isOk = true;
				} catch (Exception e) {
					// Any failure, such as a network error, an HTTP error thrown by getInputStream
					// or a write error, ends in the failure toast.
					isOk = false;
				}
				// Copied into a final local so the main-thread Runnable can capture it.
				final boolean downloaded = isOk;
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						if (downloaded) {
							installApk(apkFile);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void installApk(File apkFile) {
		// Needs a FileProvider declared with the authority packageName + ".fileprovider" and a
		// path that covers the external files directory; otherwise getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an Activity start the installer, and the read grant
		// lets the installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
