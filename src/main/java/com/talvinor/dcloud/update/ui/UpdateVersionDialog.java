/*
 * Shows a non-cancelable dialog describing an available update and, on request, downloads and
 * installs the new APK. show packs the UpdateInfo into the arguments, onCreate unpacks it before
 * onCreateView builds the views from it, and the dialog instance itself is the download's tag, so
 * onDismiss can cancel that download by the same tag however the dialog closes.
 */
package com.talvinor.dcloud.update.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talvinor.dcloud.config.AppConfig;
import com.talvinor.dcloud.update.UpdateInfo;
import com.talvinor.dcloud.update.UpdateManager;
import com.talvinor.dcloud.update.http.ProgressCallback;
import com.talvinor.dcloud.updater.util.ApkInstaller;
import com.ysd.oneapply.R;

import java.io.File;

public class UpdateVersionDialog extends DialogFragment {
	
	private UpdateInfo updateInfo;
	
	public static void show(FragmentActivity fm, UpdateInfo updateInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("update", updateInfo);
		UpdateVersionDialog dialog = new UpdateVersionDialog();
		dialog.setArguments(bundle);
		dialog.setCancelable(false);
		dialog.show(fm.getSupportFragmentManager(), "download");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_update, container, false);
		
		bindViews(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Removes the title bar and makes the window background transparent so only the layout's
		// own drawing shows.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			updateInfo = (UpdateInfo) arguments.getSerializable("update");
		}
	}
	
	private void bindViews(View view) {
		TextView tvContent = view.findViewById(R.id.tv_content);
		final TextView tvUpdate = view.findViewById(R.id.tv_update);
		final TextView tvNext = view.findViewById(R.id.tv_next);
		
		// A literal backslash followed by n in the remark becomes a real line break, so a remark
		// written on one line can display as several.
		tvContent.setText(updateInfo.getRemark().replace("\\n","\n"));
		
		tvUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Both buttons are disabled while downloading so neither a second download nor a
				// dismissal can start.
				v.setEnabled(false);
				tvNext.setEnabled(false);
				
				File target = new File(getActivity().getCacheDir(), "target.apk");
				UpdateManager.getInstance().getClient()
						.download(AppConfig.BASE_URL + updateInfo.getFilename(), target, new ProgressCallback() {
							@Override
							public void onProgress(int progress) {
								tvUpdate.setText(progress + "%");
							}
							
							@Override
							public void onComplete(File file) {
								v.setEnabled(true);
								// The dialog is dismissed before installing, which also runs
								// onDismiss and its cancel call on a download that has already
								// finished.
								dismiss();
								ApkInstaller.install(getActivity(), file);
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
				dismiss();
			}
		});
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		UpdateManager.getInstance().getClient().cancel(this);
	}
}
