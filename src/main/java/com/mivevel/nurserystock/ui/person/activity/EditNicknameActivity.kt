/*
 * Lets the user edit the nickname passed in through the "nickname" intent extra, checks it locally
 * and hands it to the presenter built by createPresenter. When the presenter calls
 * alterNickNameSuccess, the activity returns the new name to its caller as an activity result,
 * posts a PersonFragment.MessageEvent on the default EventBus and closes.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.EditNicknameContract
import com.mivevel.nurserystock.mvp.presenter.EditNicknamePresenter
import com.mivevel.nurserystock.ui.person.PersonFragment
import com.mivevel.nurserystock.utils.KeyBoardUtil
import kotlinx.android.synthetic.main.activity_edit_nickname.*
import org.greenrobot.eventbus.EventBus

class EditNicknameActivity : BaseMvpSwipeBackActivity<EditNicknameContract.View, EditNicknameContract.Presenter>(), EditNicknameContract.View {


    /**
     * Filled once in initView from the launching intent; it is not updated as the user types.
     */
    var nickname: String = ""

    override fun createPresenter(): EditNicknameContract.Presenter {
        return EditNicknamePresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_edit_nickname
    }

    override fun initView() {
        super.initView()
        val bundle = intent
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly.
        nickname = bundle.getExtras().get("nickname").toString()
        et_nickname.setText(Editable.Factory.getInstance().newEditable(nickname))
        // The delete icon empties the field rather than restoring the original nickname.
        icon_delete.setOnClickListener { et_nickname.setText(Editable.Factory.getInstance().newEditable("")) }
    }

    override fun initData() {
    }

    override fun start() {
    }

    override fun alterNickNameSuccess() {
        showToast("修改成功")
        val intent = Intent()
        // The name sent back is read from the field at success time, not the string validated in
        // rightClick.
        intent.putExtra("nickname", et_nickname.text.toString())
        // The result must be set before finish() so the caller receives RESULT_OK together with
        // the new name.
        setResult(Activity.RESULT_OK,intent)
        EventBus.getDefault().post(PersonFragment.MessageEvent(""))
        KeyBoardUtil.hideKeyBoard(getMContext(),et_nickname)
        finish()
    }

    override fun rightClick() {
        val nickName = et_nickname.text.toString()
        // Validation order: an empty name is rejected first, then any name over 10 characters; for
        // example, 11 characters shows the too-long toast and 10 is sent.
        if (TextUtils.isEmpty(nickName)) {
            showToast("请输入昵称")
            return
        }
        if (nickName.length > 10) {
            showToast("昵称过长")
            return
        }
        // If mPresenter is null, nothing is sent and the screen stays open.
        mPresenter?.alterNickName(et_nickname.text.toString())
    }
}
