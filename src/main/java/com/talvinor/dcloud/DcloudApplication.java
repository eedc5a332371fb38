/*
 * Publishes the running Application through a static field that onCreate sets; getInstance returns
 * null before that runs.
 */
package com.talvinor.dcloud;

import android.app.Application;

public class DcloudApplication extends Application {

	private static DcloudApplication instance;

	public static DcloudApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
