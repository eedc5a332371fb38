/*
 * Shows the web app in a DcloudWebView that loads AppConfig.BASE_URL. At start it also asks the
 * server whether an update is needed and opens UpdateVersionDialog when it is. File uploads from
 * the page go through the system picker: the chooser callback is parked in fileCallback, the
 * picker starts with REQUEST_FILE, and onActivityResult answers that callback once and then clears
 * it.
 */
package com.talvinor.dcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.ValueCallback;

import com.talvinor.dcloud.config.ApiUrls;
import com.talvinor.dcloud.config.AppConfig;
import com.talvinor.dcloud.update.UpdateInfo;
import com.talvinor.dcloud.update.UpdateManager;
import com.talvinor.dcloud.update.http.ResultCallback;
import com.talvinor.dcloud.update.ui.UpdateVersionDialog;
import com.talvinor.dcloud.util.DcloudLog;
import com.talvinor.dcloud.widget.DcloudWebView;

public class MainActivity extends FragmentActivity {

	private static final int REQUEST_FILE = 1;

	/**
	 * Set only while a picker is open; onActivityResult ignores picker results while it is null.
	 */
	private ValueCallback<Uri[]> fileCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DcloudWebView webView = new DcloudWebView(this);
		setContentView(webView);
		webView.setOnShowFileChooser(new DcloudWebView.OnShowFileChooserListener() {
			@Override
			public void onFileChooser(ValueCallback valueCallback) {
				fileCallback = valueCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(intent, REQUEST_FILE);
			}
		});
		webView.loadUrl(AppConfig.BASE_URL);
		checkUpdate();
	}

	private void checkUpdate() {
		UpdateManager.getInstance().getClient().enqueue(AppConfig.BASE_URL + ApiUrls.CHECK_UPDATE, new ResultCallback() {
			@Override
			public void onSuccess(String result) {
				UpdateInfo info = UpdateInfo.fromJson(result);
				// A null info means the reply could not be read. Only needed == 1 opens the
				// dialog, so a reply of 0 or an unreadable reply stays silent.
				if (info != null && info.getNeeded() == 1) {
					UpdateVersionDialog.show(MainActivity.this, info);
				}
			}

			@Override
			public void onFailure(Throwable exception) {
				DcloudLog.error("check update failed: " + exception);
			}
		}, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FILE && fileCallback != null) {
			// A cancelled or empty result sends null, which WebView takes as no file chosen. The
			// callback is then dropped so it is never answered twice.
			Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
			fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
			fileCallback = null;
		}
	}
}
