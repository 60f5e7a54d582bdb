/*
 * Fragment base that wires MVP into the hooks of BaseFragment. initView creates the presenter and
 * attaches this fragment as its view, and it registers with EventBus only when the class declares
 * @Subscribe methods. onDestroyView undoes both before the parent clears its load flag, so a
 * recreated view gets a fresh presenter.
 */
package com.mivevel.nurserystock.base;

import android.view.View;
import android.widget.Toast;

import com.mivevel.nurserystock.utils.Preference;

import org.greenrobot.eventbus.EventBus;

/**
 * MVP Fragment 基类：initView 中生成并绑定 Presenter，视图销毁时解绑
 */
public abstract class BaseMvpFragment<V extends IView, P extends IPresenter<V>> extends BaseFragment implements IView {

	protected P mPresenter;

	protected abstract P createPresenter();

	@SuppressWarnings("unchecked")
	@Override
	protected void initView(View view) {
		// A subclass that overrides initView must call super, or no presenter is created for it.
		mPresenter = createPresenter();
		if (mPresenter != null) {
			// The unchecked cast assumes the subclass itself implements V.
			mPresenter.attachView((V) this);
		}
		// The isRegistered check matters because EventBus throws when the same subscriber is
		// registered twice.
		if (BaseSwipeBackActivity.subscribes(this) && !EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public P getMPresenter() {
		return mPresenter;
	}

	/**
	 * 是否已登录
	 */
	public boolean isLogin() {
		// getContext must be non-null here, so call this only while the fragment is attached; mode
		// 0 is MODE_PRIVATE.
		return getContext().getSharedPreferences(Preference.FILE_NAME, 0).getBoolean("login", false);
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void showError(String msg) {
		// An error that arrives after detach has no context, so the toast is skipped.
		if (getContext() != null) {
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroyView() {
		if (mPresenter != null) {
			mPresenter.detachView();
			mPresenter = null;
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroyView();
	}
}
