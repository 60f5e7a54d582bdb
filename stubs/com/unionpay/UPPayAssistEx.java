/* Stand-in for UnionPay's UPPayAssistEx (com.unionpay), not served by Maven Central: a plain payment stand-in, only the member this app calls. */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Pays nothing: the payment control answers "fail" at once, through the caller's
 * onActivityResult with the extra "pay_result", as the real control reports its outcome.
 */
public class UPPayAssistEx {

	public static final int REQUEST_CODE = 10;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		if (!(context instanceof Activity)) {
			return -1;
		}
		Intent result = new Intent().putExtra("pay_result", "fail");
		try {
			java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			m.setAccessible(true);
			m.invoke(context, REQUEST_CODE, Activity.RESULT_OK, result);
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
}
