/*
 * A one-method callback that a screen implements to react to its back control.
 */
package com.mivevel.nurserystock.adapter.inter;

/**
 * 返回键监听
 */
public interface BackListener {

	void onBackTouch();
}
