/*
 * Static helpers for older screens: network and device checks, date strings and relative-time
 * labels, dp conversion, input checks, dial and SMS intents, a stored device id and task-stack
 * queries. beforeDate and beforeDateTime share one routine and differ only in how times more than
 * 30 days old are shown.
 */
package com.mivevel.nurserystock.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.mivevel.nurserystock.base.SharedDataUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 旧版界面的工具方法
 */
public class ActivityHelper {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 是否魅族 SmartBar 设备
	 */
	public static boolean hasSmartBar() {
		return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and having no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss（列表的刷新时间）
	 */
	public static String getDateTime() {
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
	}

	/**
	 * 今天的日期 yyyy-MM-dd
	 */
	public static String getSysDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * 把 yyyy-MM-dd HH:mm:ss 的时间说成“刚刚”“N分钟前”“N小时前”“N天前”，更早的只给日期；读不懂的原样返回
	 */
	public static String beforeDate(String time) {
		return before(time, "yyyy-MM-dd");
	}

	/**
	 * 同 beforeDate，更早的给日期和时间
	 */
	public static String beforeDateTime(String time) {
		return before(time, "yyyy-MM-dd HH:mm");
	}

	private static String before(String time, String olderFormat) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date;
		try {
			// Input longer than 16 characters is read with seconds, anything shorter as minutes
			// only; text that still fails to parse comes back unchanged.
			date = new SimpleDateFormat(time.length() > 16 ? DATE_TIME : "yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		}
		// Whole minutes elapsed, rounded toward zero; a time in the future gives a negative value
		// and therefore 刚刚.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// Example: 90 minutes gives 1小时前, and 3000 minutes falls to the next branch as 2天前;
			// from 43200 minutes (30 days) the date is formatted instead.
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat(olderFormat, Locale.CHINA).format(date);
	}

	public static int dip2px(int dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5; while
		// DENSITY is still 0, every result is 0.
		return (int) (dip * Constants.DENSITY + 0.5f);
	}

	/**
	 * 11位、1开头的手机号
	 */
	public static boolean isMobileNO(String mobile) {
		// matches needs the whole string: 1, a digit from 3 to 9, then nine more digits; spaces, a
		// +86 prefix or null all fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 能否读作数字（如 "12"、"1.5"），"." 或空串不能
	 */
	public static boolean isNumeric(String s) {
		try {
			// Double.valueOf also accepts forms such as 1e3, Infinity, NaN and surrounding
			// whitespace, so these count as numeric.
			Double.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 拨打电话
	 */
	public static void call(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a non-activity context start the call screen; ACTION_CALL dials directly
		// and needs the CALL_PHONE permission.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开短信，收信人和内容已填好
	 */
	public static void sendmessage(Context context, String phone, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 取设备号存入 device_id（请求的公共参数），没有 ANDROID_ID 时用随机号
	 */
	public static String getPhoneDeviceId(Context context) {
		// Writes device_id on every call; when ANDROID_ID is empty, each call stores a fresh
		// random UUID that replaces the previous one.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
		}
		SharedDataUtil.setSharedStringData(context, "device_id", id);
		return id;
	}

	/**
	 * 该 Activity 是否在当前任务栈的最上面
	 */
	@SuppressWarnings("deprecation")
	public static boolean isActivityTopRunning(Context context, String className) {
		List<ActivityManager.RunningTaskInfo> tasks = runningTasks(context);
		return !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& className.equals(tasks.get(0).topActivity.getClassName());
	}

	/**
	 * 该 Activity 是否在某个任务栈里（最上面或最下面）
	 */
	@SuppressWarnings("deprecation")
	public static boolean isActivityRunning(Context context, String className) {
		for (ActivityManager.RunningTaskInfo task : runningTasks(context)) {
			if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
					|| (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private static List<ActivityManager.RunningTaskInfo> runningTasks(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 10 tasks are returned, so an activity in an older task is not found.
		return am.getRunningTasks(10);
	}
}
