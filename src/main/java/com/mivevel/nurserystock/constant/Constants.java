package com.mivevel.nurserystock.constant;

/**
 * 新版接口地址
 */
public class Constants {

	/**
	 * 服务器地址
	 */
	public static String serverAddress = "http://api.nurserystock.example";

	/**
	 * 图片地址前缀
	 */
	public static String imgAddress = serverAddress + "/file/";
}
