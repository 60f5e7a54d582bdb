package com.mivevel.nurserystock.base;

import android.os.Bundle;

/**
 * MVP Activity 基类：页面创建前生成并绑定 Presenter，销毁时解绑
 */
public abstract class BaseMvpSwipeBackActivity<V extends IView, P extends IPresenter<V>> extends BaseSwipeBackActivity implements IView {

	protected P mPresenter;

	protected abstract P createPresenter();

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before the template hooks run, so initView and start can use it.
		mPresenter = createPresenter();
		if (mPresenter != null) {
			mPresenter.attachView((V) this);
		}
		super.onCreate(savedInstanceState);
	}


	public P getMPresenter() {
		return mPresenter;
	}

	@Override
	public void showError(String msg) {
		showToast(msg);
	}

	@Override
	protected void onDestroy() {
		if (mPresenter != null) {
			mPresenter.detachView();
			mPresenter = null;
		}
		super.onDestroy();
	}
}
