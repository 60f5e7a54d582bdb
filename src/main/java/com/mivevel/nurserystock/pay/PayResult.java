/*
 * Splits a raw payment result at semicolons into resultStatus, result and memo; empty or null
 * input leaves all three as empty strings.
 */
package com.mivevel.nurserystock.pay;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested before result because it also starts with result; in the
			// other order the status would land in result.
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = value(part, "result");
			} else if (part.startsWith("memo")) {
				memo = value(part, "memo");
			}
		}
	}

	private static String value(String part, String key) {
		// Skips the key and the = sign, then drops one pair of braces: resultStatus={9000} gives
		// 9000; without braces the rest is kept as is.
		String v = part.substring(key.length() + 1);
		return v.startsWith("{") && v.endsWith("}") ? v.substring(1, v.length() - 1) : v;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
