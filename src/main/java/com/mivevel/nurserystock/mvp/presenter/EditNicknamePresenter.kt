/*
 * Sends a new nickname through the model and tells the view once the request succeeds; the
 * callback ignores the returned value.
 */
package com.mivevel.nurserystock.mvp.presenter

import com.mivevel.nurserystock.base.BasePresenter
import com.mivevel.nurserystock.ext.subscribeOnSuccess
import com.mivevel.nurserystock.mvp.contract.EditNicknameContract
import com.mivevel.nurserystock.mvp.model.EditNicknameModel

class EditNicknamePresenter : BasePresenter<EditNicknameContract.Model, EditNicknameContract.View>(),
    EditNicknameContract.Presenter {

    override fun alterNickName(nickName: String) {

        mModel?.alterNickName(nickName)?.subscribeOnSuccess(mModel,mView){
            mView?.alterNickNameSuccess()
        }

    }

    override fun createModel(): EditNicknameContract.Model {
          // Each call builds a new EditNicknameModel.
          return EditNicknameModel()
    }
}
