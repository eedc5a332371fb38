/*
 * Non-final, so tests can point it at a mock server before activities start.
 */
package com.talvinor.dcloud.config;

public class AppConfig {

	/**
	 * 服务器地址（网页首页、更新检查与安装包下载），默认指向本机
	 */
	public static String BASE_URL = "http://localhost:8080/";
}
