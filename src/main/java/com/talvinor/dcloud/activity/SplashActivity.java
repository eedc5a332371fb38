/*
 * Routes each launch. Once the guide flag is stored, it opens MainActivity with the saved clientId
 * and finishes; otherwise it stores the flag and adds Fm_Guide over the content view.
 */
package com.talvinor.dcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talvinor.dcloud.fragment.Fm_Guide;
import com.talvinor.dcloud.prefs.PreferenceStore;

public class SplashActivity extends FragmentActivity {

	/**
	 * 引导页已显示过
	 */
	public static final String GUIDE_SHOWN = "guideShown";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the guide itself, so adding it again here
		// would stack a second copy.
		if (savedInstanceState != null) {
			return; // 引导页随保存的状态恢复
		}
		PreferenceStore store = PreferenceStore.getInstance();
		if (store.getBoolean(GUIDE_SHOWN, false)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("clientId", store.getString("clientId", ""));
			startActivity(intent);
			finish();
			return;
		}
		store.putBoolean(GUIDE_SHOWN, true);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fm_Guide()).commit();
	}
}
