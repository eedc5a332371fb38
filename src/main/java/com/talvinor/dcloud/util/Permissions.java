package com.talvinor.dcloud.util;

import android.Manifest;

/**
 * 手机权限
 *
 */
public final class Permissions {

	/**
	 * 读取手机状态权限
	 */
	public static final String[] READ_PHONE_STATE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
	
	/**
	 * 相机权限
	 */
	public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
	
	/**
	 * 存储权限
	 */
	public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	/**
	 * 位置信息权限
	 */
	public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
