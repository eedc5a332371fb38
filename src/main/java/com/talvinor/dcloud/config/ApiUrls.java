/*
 * Holds server-relative paths and the debug switch that turns on log output.
 */
package com.talvinor.dcloud.config;

public class ApiUrls {

	/**
	 * 调试模式：打印日志
	 */
	public static boolean debug = false;

	/**
	 * 版本更新检查，相对于AppConfig.BASE_URL
	 */
	public static final String CHECK_UPDATE = "api/checkUpdate";
}
