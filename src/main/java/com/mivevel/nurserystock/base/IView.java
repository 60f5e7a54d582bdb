/*
 * Callbacks a presenter uses to show loading state and errors on its screen.
 */
package com.mivevel.nurserystock.base;

/**
 * MVP 视图
 */
public interface IView {

	void showLoading();

	void hideLoading();

	/**
	 * 请求失败或接口返回错误时的提示
	 */
	void showError(String msg);
}
