/*
 * Shared static values for older screens: screen metrics that stay 0 until assigned, a version
 * string, storage paths under external storage, and readers for the access and device ids kept
 * through SharedDataUtil.
 */
package com.mivevel.nurserystock.util;

import android.content.Context;
import android.os.Environment;

import com.mivevel.nurserystock.base.SharedDataUtil;

/**
 * 旧版界面使用的常量，屏幕尺寸在 BaseApplication 启动时写入
 */
public class Constants {

	public static int WIDTH;

	public static int HEIGHT;

	public static float DENSITY;

	public static int WEIGHTPIC;

	/**
	 * 本机的版本号（UpdateServer 检查更新时写入）
	 */
	public static String verCode = "";

	/**
	 * Resolved once at class load, so ImgCollect and InstallationPackage share the nurserystock
	 * folder while CameraDCIM points at the camera folder outside it.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nurserystock/";

	/**
	 * 压缩后待上传的图片
	 */
	public static final String ImgCollect = ROOT + "imgcollect/";

	/**
	 * 保存到相册的图片
	 */
	public static final String CameraDCIM = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";

	/**
	 * 下载的安装包
	 */
	public static final String InstallationPackage = ROOT + "apk/";

	public static String getAccess_id(Context context) {
		return SharedDataUtil.getSharedStringData(context, "access_id");
	}

	public static String getAccess_token(Context context) {
		return SharedDataUtil.getSharedStringData(context, "access_token");
	}

	public static String getDevice_id(Context context) {
		// Returns what ActivityHelper.getPhoneDeviceId last stored.
		return SharedDataUtil.getSharedStringData(context, "device_id");
	}
}
