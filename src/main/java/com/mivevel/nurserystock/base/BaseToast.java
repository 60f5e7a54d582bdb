/*
 * Static helpers that only build Toasts, so the caller still has to call show(). The int overload
 * takes a string resource id, which Toast.makeText resolves.
 */
package com.mivevel.nurserystock.base;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司
 */
public class BaseToast {

	public static Toast toast(Context context, String msg, int duration) {
		return Toast.makeText(context, msg, duration);
	}

	public static Toast getInstance(Context context, String msg) {
		return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
	}

	public static Toast getInstance(Context context, int msgId) {
		return Toast.makeText(context, msgId, Toast.LENGTH_SHORT);
	}
}
