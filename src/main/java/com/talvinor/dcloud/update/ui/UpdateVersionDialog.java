package com.talvinor.dcloud.update.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talvinor.dcloud.config.AppConfig;
import com.talvinor.dcloud.update.UpdateInfo;
import com.talvinor.dcloud.update.UpdateManager;
import com.talvinor.dcloud.updater.http.DownloadCallback;
import com.talvinor.dcloud.updater.util.ApkInstaller;
import com.ysd.oneapply.R;

import java.io.File;

public class UpdateVersionDialog extends DialogFragment {
	
	private UpdateInfo updateInfo;
	
	public UpdateVersionDialog() {
		new Handler(Looper.getMainLooper());
	}
	
	
	public static void show(g fm, UpdateInfo updateInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("update", updateInfo);
		UpdateVersionDialog dialog = new UpdateVersionDialog();
		dialog.m(bundle);
		dialog.j(false);
		dialog.a(fm.f(), "download");
	}
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_update, container, false);
		
		bindViews(view);
		return view;
	}
	
	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		g0().requestWindowFeature(Window.FEATURE_NO_TITLE);
		g0().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		Bundle arguments = k();
		if (arguments != null) {
			updateInfo = (UpdateInfo) arguments.getSerializable("update");
		}
	}
	
	private void bindViews(View view) {
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		final TextView tvUpdate = (TextView) view.findViewById(R.id.tv_update);
		final TextView tvNext = (TextView) view.findViewById(R.id.tv_next);
		
		tvContent.setText(updateInfo.getContent().replace("\\n","\n"));
		
		tvUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				tvNext.setEnabled(false);
				
				File target = new File(f().getCacheDir(), "target.apk");
				UpdateManager.getInstance().getClient()
						.download(AppConfig.BASE_URL + updateInfo.getApkPath(), target, new DownloadCallback() {
							@Override
							public void onProgress(int progress) {
								tvUpdate.setText(progress + "%");
							}
							
							@Override
							public void onComplete(File file) {
								v.setEnabled(true);
								f0();
								ApkInstaller.install(f(), file);
							}
							
							@Override
							public void onFailure(Throwable throwable) {
								v.setEnabled(true);
							}
						},UpdateVersionDialog.this);
			}
		});
		
		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				f0();
			}
		});
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		UpdateManager.getInstance().getClient().cancel(this);
	}
}
