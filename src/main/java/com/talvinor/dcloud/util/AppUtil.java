/*
 * Returns the running application's package name through the DcloudApplication singleton.
 */
package com.talvinor.dcloud.util;

import com.talvinor.dcloud.DcloudApplication;

public class AppUtil {

	public static String getPackageName(){
		return DcloudApplication.getInstance().getPackageName();
	}
}
