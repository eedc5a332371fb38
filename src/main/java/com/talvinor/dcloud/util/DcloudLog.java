/*
 * Thin wrapper over android.util.Log that logs only while ApiUrls.debug is true; the one-argument
 * overloads use the fixed tag "Dcloud--->".
 */
package com.talvinor.dcloud.util;

import android.util.Log;

import com.talvinor.dcloud.config.ApiUrls;

public class DcloudLog {

	private static void log(int priority, String tag, String msg) {
		if (!ApiUrls.debug) { // 非调试模式不打印日志。
			return;
		}

		// A null message is replaced by a fixed error-level line, so the call still shows up in
		// the log.
		if (msg == null) {
			Log.e(tag, "log msg is null.");
			return;
		}

		switch (priority) {
		case Log.ERROR:
			Log.e(tag, msg);
			break;
		case Log.WARN:
			Log.w(tag, msg);
			break;
		case Log.INFO:
			Log.i(tag, msg);
			break;
		case Log.DEBUG:
			Log.d(tag, msg);
			break;
		case Log.VERBOSE:
			Log.v(tag, msg);
			break;
		// Unknown priorities fall back to debug level; the public methods only ever pass DEBUG,
		// ERROR and INFO.
		default:
			Log.d(tag, msg);
			break;
		}
	}
	
	public static void debug(String msg) {
		debug("Dcloud--->", msg);
	}
	
	public static void debug(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}
	
	public static void error(String msg) {
		error("Dcloud--->", msg);
	}
	
	public static void error(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}
	
	public static void info(String msg) {
		info("Dcloud--->", msg);
	}
	
	public static void info(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}
}
