/*
 * Draws one guide page whose background depends on the index passed in the "page" argument, and on
 * the last page turns a tap into leaving the guide. onCreate reads the index before onCreateView
 * uses it, and onAttach keeps the host so the click handler can start MainActivity and finish the
 * host.
 */
package com.talvinor.dcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvinor.dcloud.activity.MainActivity;
import com.talvinor.dcloud.activity.SplashActivity;
import com.talvinor.dcloud.prefs.PreferenceStore;
import com.ysd.oneapply.R;

/**
 * 第一次使用APP的介绍UI
 */
public class Fm_Guide_Page extends Fragment implements View.OnClickListener
{
	private int      position = 0;
	private View     rootView = null;
	private SplashActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.index_page, container, false);
		int drawableID = 0;

		// Only the third page (index 2) gets a click listener; an index outside 0 to 2 returns
		// null, so that page shows no view.
		switch (position)
		{
		case 0:
			drawableID = R.drawable.guide_1;
			rootView.setBackgroundResource(drawableID);
			break;

		case 1:
			drawableID = R.drawable.guide_2;
			rootView.setBackgroundResource(drawableID);
			break;

		case 2:
			drawableID = R.drawable.guide_3;
			rootView.setBackgroundResource(drawableID);
			rootView.setOnClickListener(this);
			break;

		default:
			return null;
		}

		return rootView;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The host must be a SplashActivity, otherwise this cast throws ClassCastException.
		activity = (SplashActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments position stays 0, so the first guide image is shown.
		if (getArguments() != null)
		{
			position = getArguments().getInt("page");
		}
	}

	@Override
	public void onClick(View v)
	{
		final Intent intent = new Intent(activity, MainActivity.class);
		// The stored clientId is forwarded to MainActivity as an extra, and finishing the host
		// afterwards takes the splash screen off the back stack.
		intent.putExtra("clientId",PreferenceStore.getInstance().getString("clientId", ""));
		startActivity(intent);
		activity.finish();
	}
}
