/*
 * Copies the bundled area database out of the raw resources on first open, then opens it with
 * SQLiteDatabase. closeDatabase closes only what openDatabase managed to open, and a file that
 * already exists is reused as is.
 */
package com.mivevel.nurserystock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 省市区数据库：第一次打开时把 raw/areadb0716 复制到应用的数据库目录（DbUtils 按文件名 areadb0716.sqlite 读取 AreaDB）
 */
public class DBManager {

	public static final String DB_NAME = "areadb0716.sqlite";

	/**
	 * 应用的数据库目录
	 */
	public static final String DB_PATH = BaseApplication.applicationContext.getDatabasePath(DB_NAME).getParent();

	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		try {
			// The copy runs only when the file is missing, so an existing file is never refreshed
			// from the resource.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream in = context.getResources().openRawResource(R.raw.areadb0716);
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					// Copies 8192 bytes at a time until the stream reports its end.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					// The finally block closes both streams even when a read or write fails.
					out.close();
					in.close();
				}
			}
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		} catch (IOException e) {
			Log.e("DBManager", "copy area database failed", e);
			// Deletes the partial copy so that the next openDatabase call copies the file again.
			file.delete();
		}
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
