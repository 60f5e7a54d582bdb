package com.mivevel.nurserystock.util;

import android.os.Build;

/**
 * 旧版界面的工具方法
 */
public class ActivityHelper {

	/**
	 * 是否魅族 SmartBar 设备
	 */
	public static boolean hasSmartBar() {
		return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
