/*
 * BasePresenter.detachView calls onDetach, then drops the model.
 */
package com.mivevel.nurserystock.base;

import io.reactivex.disposables.Disposable;

/**
 * MVP 数据层：持有进行中的请求，解绑时取消
 */
public interface IModel {

	void addDisposable(Disposable disposable);

	void onDetach();
}
