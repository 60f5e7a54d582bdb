/*
 * Lets the user pick one of five product categories and opens the matching publish form. The title
 * passed in the "param" extra sets the header and also decides the form type: a title containing
 * "求购" leads to the buy form, and any other title leads to the supply form. Once a form is opened,
 * this screen closes.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.content.Intent
import android.view.View

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishBonsaiBuyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishBonsaiSupplyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishBuyInformationActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishFruiterBuyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishFruiterSupplyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishFruitsBuyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishFruitsSupplyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishSupplyMessageActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiBuyActivity
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiSupplyActivity
import kotlinx.android.synthetic.main.activity_catalog_layout.*

/**
 * @describe 发布选项
 */
class CatalogActivity : BaseSwipeBackActivity(), View.OnClickListener {
    // An empty title leaves the header blank and also selects the supply forms.
    @JvmField var title = ""

    override fun start() {
    }

    override fun initData() {
        title = intent.getStringExtra("param") ?: ""
        // title cannot be null here because of the fallback on the line above, so only the empty
        // case takes the first branch.
        if (title == null || title!!.isEmpty()) {
            mCustomTitle!!.setTitle("")
        } else {
            mCustomTitle!!.setTitle(title)
        }
    }

    override fun initView() {
        plant.setOnClickListener(this)
        material.setOnClickListener(this)
        bonsai.setOnClickListener(this)
        fruits.setOnClickListener(this)
        fruiter.setOnClickListener(this)

    }


    override fun attachLayoutRes() = R.layout.activity_catalog_layout

    // a title containing "求购" opens the buy form, otherwise the supply form
    override fun onClick(v: View?) {
        // Each branch calls finish after starting the form, so going back from the form skips this
        // screen. For example, a title of "求购" plus a tap on bonsai opens
        // PublishBonsaiBuyActivity, while an empty title opens PublishBonsaiSupplyActivity.
        when (v?.id) {
            R.id.plant -> {
                // contains matches anywhere in the title, so a longer title that includes "求购"
                // still picks the buy form.
                if (title.contains("求购")) {
                    startActivity(Intent(this, PublishBuyInformationActivity::class.java))
                } else {
                    startActivity(Intent(this, PublishSupplyMessageActivity::class.java))
                }
                finish()
            }

            R.id.material -> {
                if (title.contains("求购")) {
                    startActivity(Intent(this, PublishZiCaiBuyActivity::class.java))
                } else {
                    startActivity(Intent(this, PublishZiCaiSupplyActivity::class.java))
                }
                finish()
            }

            R.id.bonsai -> {
                if (title.contains("求购")) {
                    startActivity(Intent(this, PublishBonsaiBuyActivity::class.java))
                } else {
                    startActivity(Intent(this, PublishBonsaiSupplyActivity::class.java))
                }
                finish()
            }

            R.id.fruits -> {
                if (title.contains("求购")) {
                    startActivity(Intent(this, PublishFruitsBuyActivity::class.java))
                } else {
                    startActivity(Intent(this, PublishFruitsSupplyActivity::class.java))
                }
                finish()
            }

            R.id.fruiter -> {
                if (title.contains("求购")) {
                    startActivity(Intent(this, PublishFruiterBuyActivity::class.java))
                } else {
                    startActivity(Intent(this, PublishFruiterSupplyActivity::class.java))
                }
                finish()
            }

            R.id.iv_back -> {
                finish()
            }
        }
    }
}
