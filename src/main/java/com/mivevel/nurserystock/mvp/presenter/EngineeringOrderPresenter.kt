/*
 * Loads a filtered, paged order list and the getAdverData result for the list screen, each through
 * the model and back to the view.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.ext.subscribeOnResponse
import com.mivevel.nurserystock.mvp.contract.EngineeringOrderContract
import com.mivevel.nurserystock.mvp.model.EngineeringOrderModel

class EngineeringOrderPresenter : BasePresenter<EngineeringOrderContract.Model, EngineeringOrderContract.View>(), EngineeringOrderContract.Presenter {
    override fun getEngineeringOrderData(sortType: String, areaId: String, builderNo: String, keyWords: String, companyName: String, currentPage: String) {


        // All filters and the page number travel as strings unchanged; only result, not the whole
        // response, is handed to the view.
        mModel?.getEngineeringOrderData(sortType, areaId, builderNo, keyWords, companyName, currentPage)?.subscribeOnSuccess(mModel,mView){
            mView?.getEngineeringOrderDataSuccess(it.result)
        }



    }

    override fun getAdverData() {
        mModel?.getAdverData()?.subscribeOnResponse(mModel, mView) {
            // When success is false the view gets the fail callback with no data.
            if (it.success) mView?.getAdverDataSuccess(it.data) else mView?.getAdverDataFail()
        }
    }

    override fun createModel(): EngineeringOrderContract.Model {
        return EngineeringOrderModel()
    }

}
