package com.mivevel.nurserystock.base;

/**
 * MVP Activity 基类（登录页使用）；与 BaseMvpSwipeBackActivity 行为相同
 */
public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseMvpSwipeBackActivity<V, P> {
}
