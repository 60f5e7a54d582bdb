/*
 * Collects a model's running RxJava subscriptions and disposes them when the presenter detaches.
 */
package com.mivevel.nurserystock.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseModel implements IModel {

	private final CompositeDisposable mDisposables = new CompositeDisposable();

	@Override
	public void addDisposable(Disposable disposable) {
		mDisposables.add(disposable);
	}

	@Override
	public void onDetach() {
		// clear disposes every held subscription but keeps the container usable, so new requests
		// can still be added afterwards.
		mDisposables.clear();
	}
}
