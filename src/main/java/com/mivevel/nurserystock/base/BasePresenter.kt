package com.mivevel.nurserystock.base

abstract class BasePresenter<M : IModel, V : IView> : IPresenter<V> {

    protected var mModel: M? = null

    protected var mView: V? = null

    abstract fun createModel(): M?

    override fun attachView(view: V) {
        mView = view
        mModel = createModel()
    }

    // Pending requests are cancelled, so no result reaches a closed screen.
    override fun detachView() {
        mModel?.onDetach()
        mModel = null
        mView = null
    }
}
