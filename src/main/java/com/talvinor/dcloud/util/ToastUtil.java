/*
 * Shows short toasts from any thread by posting to the main looper, and reuses one
 * application-context Toast so that a new message replaces the text of the current one.
 */
package com.talvinor.dcloud.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talvinor.dcloud.DcloudApplication;

public class ToastUtil {

	private static Handler handler = new Handler(Looper.getMainLooper());

	private static Toast toast = null;

	private static Object lock = new Object();

	public static void show(CharSequence text) {
		show(text, Toast.LENGTH_SHORT);
	}

	private static void show(final CharSequence text, final int duration) {

		// Null or empty text is dropped before anything is posted.
		if (text == null || text.equals(""))
			return;
		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					if (toast != null) {
						toast.setText(text);
						toast.setDuration(duration);
					} else {
						toast = Toast.makeText(DcloudApplication.getInstance().getApplicationContext(), text, duration);
					}
					toast.show();
				}

			}
		});

	}

}
