/*
 * Defines the contract for posting a bonsai supply listing: loading the BonsaiMenuBean types,
 * uploading images by path, and sending a BonsaiBean. uploadImg takes a list of paths, and the
 * View receives the returned list of strings, or uploadImgFail on failure. Publishing reports only
 * its success, with no arguments.
 */
package com.mivevel.nurserystock.mvp.contract

import com.mivevel.nurserystock.base.IModel
import com.mivevel.nurserystock.base.IPresenter
import com.mivevel.nurserystock.base.IView
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.BonsaiMenuBean
import com.mivevel.nurserystock.mvp.model.bean.HttpResult
import io.reactivex.Observable

interface PublishBonsaiSupplyContract {
    interface Model: IModel {
        //获取类型
        fun getType():Observable<HttpResult<List<BonsaiMenuBean>>>
        //发布供货
        fun publishBonsaiSupply(bean: BonsaiBean):Observable<HttpResult<String>>
        //上传图片
        fun uploadImg(pathList:List<String>):Observable<HttpResult<List<String>>>
    }
    /**
     * Only the image upload has a failure callback, and neither getType nor publishing has one.
     */
    interface View:IView{
        //获取类型
        fun getTypeSuccess(dataList:List<BonsaiMenuBean>)
        //发布供货
        fun publishSupplySuccess()
        //上传图片成功
        fun uploadImgSuccess(urlList:List<String>)
        //上传图片失败
        fun uploadImgFail()
    }
    interface Presenter:IPresenter<View>{
        //获取类型
        fun getType()
        //发布供货
        fun publishBonsaiSupply(bean: BonsaiBean)
        //上传图片
        fun uploadImg(pathList:List<String>)
    }
}
