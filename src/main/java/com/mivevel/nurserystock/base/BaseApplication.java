/*
 * At startup, the Application records the screen width, height, density and pixel width into
 * Constants and makes sure the search-history table exists in the local database. It also keeps an
 * ordered list of open activities without duplicates, which BaseActivity fills and empties, so
 * exit() can finish them all. A map of soft-referenced bitmaps is created in the constructor and
 * exposed through getImageCache.
 */
package com.mivevel.nurserystock.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.mivevel.nurserystock.bean.SearchHistoryBean;
import com.mivevel.nurserystock.util.Constants;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Application基类
 * 
 */

public class BaseApplication extends Application {

	private HashMap<String, SoftReference<Bitmap>> imageCache;
	private List<Activity> activityList = new LinkedList<Activity>();

	private static BaseApplication instance;
	public static Context applicationContext;
	public final String PREF_USERNAME = "username";

	public BaseApplication() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * 封装简单的 WindowManager.LayoutParams()
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		// Uses the deprecated Display getters, hence the suppression above.
		Constants.WIDTH = display.getWidth();
		Constants.HEIGHT = display.getHeight();
		Constants.DENSITY = this.getResources().getDisplayMetrics().density;
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// WEIGHTPIC receives the pixel width from DisplayMetrics rather than from the Display
		// getters.
		Constants.WEIGHTPIC = (dm.widthPixels);
		applicationContext = this;
		DbUtils dbUtils = null;
		LogUtils.i("DbUtils is null");
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(this);
		// The same file name as the one SearchHistoryAdapter opens, at schema version 1.
		config.setDbName("nursery_stocksp_db.db");
		config.setDbVersion(1);
		dbUtils = DbUtils.create(config);
		// 创建表（如果不存在）
		try {
			// An existing table is left as is, so every launch can run this; a DbException is only
			// printed and startup continues.
			dbUtils.createTableIfNotExist(SearchHistoryBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取图片缓存
	 * 
	 * @return
	 */
	public HashMap<String, SoftReference<Bitmap>> getImageCache() {
		return imageCache;
	}

	/**
	 * 获取应用程序实例
	 * 
	 * @return
	 */
	public static BaseApplication getInstance() {
		// Created on the first call and reused afterwards; the activity list belongs to the object
		// returned here.
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}

	/**
	 * 添加Activity到容器中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// The contains check keeps an activity from being listed twice if it registers again.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 从容器中删除activity
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 遍历所有Activity,并finish
	 */
	public void exit() {
		// Each listed activity gets finish(); the list itself is emptied only as each onDestroy
		// calls removeActivity.
		for (Activity activity : activityList) {
			activity.finish();
		}

	}
}
