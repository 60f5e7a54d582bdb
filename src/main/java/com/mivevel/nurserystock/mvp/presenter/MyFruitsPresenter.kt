/*
 * Forwards fruit listing, deletion and status-change requests from the view to a MyFruitsModel,
 * and reports each outcome through a matching view callback from inside the block given to
 * subscribeOnSuccess.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.MyFruitsContract
import com.mivevel.nurserystock.mvp.model.MyFruitsModel

class MyFruitsPresenter :
    BasePresenter<MyFruitsContract.Model, MyFruitsContract.View>(),
    MyFruitsContract.Presenter {

    override fun getList(status: String,page:Int,type:String) {
        mModel?.getList(status,page,type)?.subscribeOnSuccess(mModel, mView) {
            // The result is cast to a mutable list of FruitsBean, but element types are not
            // checked at runtime, so this line fails only when the result is not a MutableList at
            // all.
            mView?.getListSuccess(it.result as MutableList<FruitsBean>)
        }
    }

    override fun createModel(): MyFruitsContract.Model {
        return MyFruitsModel()
    }

    override fun delectFruits(id: String) {
        mModel?.delectFruits(id)?.subscribeOnSuccess(mModel, mView) {
            mView?.delectFruitsSuccess()
        }
    }

    override fun changeStatus(status: String, id: String) {
        mModel?.changeStatus(status,id)?.subscribeOnSuccess(mModel, mView) {
            mView?.changeStatusSuccess()
        }
    }

}
