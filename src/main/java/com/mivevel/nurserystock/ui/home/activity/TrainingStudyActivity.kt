/*
 * Opens a web training page in an AgentWeb view that fills container, with the stored user_phone
 * preference added as the username query value.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseActivity
import com.mivevel.nurserystock.utils.Preference
import kotlinx.android.synthetic.main.activity_training_study.*

class TrainingStudyActivity : BaseActivity() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_training_study
    }

    override fun initData() {
    }

    override fun start() {
    }

    override fun initView() {
        // Read through the Preference delegate; when nothing is stored it defaults to an empty
        // string, leaving username empty in the URL.
        val phone by Preference("user_phone", "")
        val url = "http://training.example/app/index.php?i=2&c=entry&t=1569681343&do=index&m=fy_lessonv2&uid=2&username=$phone"
        AgentWeb.with(this)
                .setAgentWebParent(container, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url)
    }

}
