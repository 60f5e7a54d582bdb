/*
 * BaseMvpSwipeBackActivity and BaseMvpFragment call attachView when the screen is created and
 * detachView when it is torn down.
 */
package com.mivevel.nurserystock.base;

/**
 * MVP 控制器
 */
public interface IPresenter<V extends IView> {

	void attachView(V view);

	void detachView();
}
