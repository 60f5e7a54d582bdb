package com.mivevel.nurserystock.util;

/**
 * 旧版界面使用的常量，屏幕尺寸在 BaseApplication 启动时写入
 */
public class Constants {

	public static int WIDTH;

	public static int HEIGHT;

	public static float DENSITY;

	public static int WEIGHTPIC;
}
