/*
 * Base fragment with three hooks: a layout id that onCreateView inflates, initView once the view
 * exists, and lazyLoad. lazyLoad runs at most once per view, when the view is created and the page
 * is marked visible. onViewCreated and setUserVisibleHint both call loadIfVisible, so whichever of
 * the two comes last triggers the load. onDestroyView resets the flag, so a recreated view loads
 * again.
 */
package com.mivevel.nurserystock.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：attachLayoutRes() 不为0时加载布局，视图创建后调用 initView，
 * 页面第一次可见时调用一次 lazyLoad
 */
public abstract class BaseFragment extends Fragment {

	private boolean mLoaded;

	protected int attachLayoutRes() {
		return 0;
	}

	protected void initView(View view) {
	}

	protected void lazyLoad() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (attachLayoutRes() != 0) {
			return inflater.inflate(attachLayoutRes(), container, false);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		loadIfVisible();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		loadIfVisible();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLoaded = false;
	}

	/**
	 * 视图已创建时返回它，否则抛出异常
	 */
	public final View requireView() {
		if (getView() == null) {
			throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
		}
		return getView();
	}

	private void loadIfVisible() {
		// Example: in a ViewPager the visible hint may arrive before the view exists. Then getView
		// is null, and the load waits for onViewCreated.
		if (!mLoaded && getView() != null && getUserVisibleHint()) {
			mLoaded = true;
			lazyLoad();
		}
	}
}
