/*
 * Success screen shown after publishing: one button reopens CatalogActivity with a title chosen by
 * the type extra, the other finishes every activity ActivityManager tracks and opens MainActivity.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.content.Intent
import android.widget.TextView

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.ui.MainActivity
import com.mivevel.nurserystock.ui.home.activity.CatalogActivity
import com.mivevel.nurserystock.utils.ActivityManager

class PublishSucceedActivity : BaseSwipeBackActivity() {

    var type = 1 //1 代表买 2 代表收

    override fun start() {

    }

    override fun initData() {
        // A missing "type" extra gives 0, which is not 1, so the release-again button takes the
        // else branch and passes the apply title.
        type = intent.getIntExtra("type", 0)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_release_again).setOnClickListener {
            val intent = Intent(this,CatalogActivity::class.java)
            if (type == 1){
                intent.putExtra("param",getString(R.string.tv_catalog_str_buy_title))
            }else{
                intent.putExtra("param",getString(R.string.tv_catalog_str_apply_title))
            }
            startActivity(intent)
            // Finishing after starting the catalog takes this screen off the back stack, so going
            // back from the catalog does not return here.
            finish()
        }
        findViewById<TextView>(R.id.tv_back_homepage).setOnClickListener {
            ActivityManager.finishAllActivity()
            val intent = Intent(this,MainActivity().javaClass)
            startActivity(intent)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_succeed
    }
}
