package com.mivevel.nurserystock.base;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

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
		if (subscribes(this)) {
			EventBus.getDefault().register(this);
		}
		super.onCreate(savedInstanceState);
	}

	/** Whether the object has @Subscribe methods: such pages and lists get their EventBus events while they live. */
	static boolean subscribes(Object o) {
		for (Method m : o.getClass().getMethods()) {
			if (m.isAnnotationPresent(Subscribe.class)) return true;
		}
		return false;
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
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
