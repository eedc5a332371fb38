/*
 * String helper built on android.text.TextUtils.
 */
package com.talvinor.dcloud.util;

import android.text.TextUtils;

public class StringUtils {

	/**
	 * 判断字符串是否为null或全为空格.
	 * @param string 待校验字符串
	 * @return {@code true}: null或全空格<br> {@code false}: 不为null且不全空格
	 */
	public static boolean isBlank(String string){
		// getTrimmedLength ignores leading and trailing characters up to the space character, so
		// "\t \n" counts as blank.
		return string == null || TextUtils.getTrimmedLength(string) == 0;
	}
}
