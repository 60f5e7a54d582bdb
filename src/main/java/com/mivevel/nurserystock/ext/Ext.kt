package com.mivevel.nurserystock.ext

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.Toast
import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.mvp.model.bean.BaseBean
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

fun Context.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Fragment.showToast(msg: String) {
    activity?.showToast(msg)
}

@JvmName("showToastIn")
fun showToast(context: Context, msg: String) = context.showToast(msg)

@JvmName("showToastIn")
fun showToast(context: Fragment, msg: String) = context.showToast(msg)

/**
 * Runs the request off the main thread and hands a successful response (code 0) to onSuccess;
 * any other code, and a failed request, reach the view as an error.
 */
fun <T : BaseBean> Observable<T>.subscribeOnSuccess(model: IModel?, view: IView?, isShowLoading: Boolean = true, onSuccess: (T) -> Unit) {
    request(model, view, isShowLoading) {
        if (it.code == 0) onSuccess(it) else view?.showError(it.msg)
    }
}

/**
 * Like subscribeOnSuccess, but every parsed response reaches onSuccess, which checks code or success itself.
 */
fun <T : BaseBean> Observable<T>.subscribeOnResponse(model: IModel?, view: IView?, isShowLoading: Boolean = true, onSuccess: (T) -> Unit) {
    request(model, view, isShowLoading, onSuccess)
}

private fun <T : BaseBean> Observable<T>.request(model: IModel?, view: IView?, isShowLoading: Boolean, onNext: (T) -> Unit) {
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<T> {
            override fun onSubscribe(d: Disposable) {
                model?.addDisposable(d)
                if (isShowLoading) view?.showLoading()
            }

            override fun onNext(t: T) {
                onNext(t)
            }

            // hideLoading also runs on failure, so pull-to-refresh stops either way.
            override fun onError(e: Throwable) {
                view?.hideLoading()
                view?.showError("网络请求失败：" + (e.message ?: e.javaClass.simpleName))
            }

            override fun onComplete() {
                view?.hideLoading()
            }
        })
}
