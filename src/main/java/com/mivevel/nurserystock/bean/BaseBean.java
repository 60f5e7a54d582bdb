/*
 * Read-only envelope. success defaults to false and the strings to null until the fields are
 * filled, so an empty response reads as a failure.
 */
package com.mivevel.nurserystock.bean;

import java.io.Serializable;

/**
 * 旧版接口返回的公共部分：success、msg 和出错时的 error_code（如 401 登录失效）；结果由子类的 getResult() 给出
 */
@SuppressWarnings("serial")
public class BaseBean implements Serializable {
	private boolean success;
	private String msg;
	private String error_code;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public String getError_code() {
		return error_code;
	}
}
