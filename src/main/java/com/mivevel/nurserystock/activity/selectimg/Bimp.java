/*
 * A single static list shared by all screens, cleared and refilled by GPhDialogActivity.
 */
package com.mivevel.nurserystock.activity.selectimg;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图界面选中的图片路径，选图返回后由调用的界面读取
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
}
