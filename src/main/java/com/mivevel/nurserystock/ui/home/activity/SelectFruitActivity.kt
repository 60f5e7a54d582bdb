/*
 * Shows a menu of three fruit entries that each open another screen. The supply and buy entries
 * open their halls filtered with the category code DICT_TYPE_GS, and the third opens the fruits
 * list with no extras. No data is loaded, so start and initData do nothing.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.constant.CodeType

class SelectFruitActivity : BaseSwipeBackActivity() {

  override fun start() {
  }

  override fun initData() {
  }

  override fun initView() {
    findViewById<LinearLayout>(R.id.fruiter_supply).setOnClickListener { view: View ->
      val intent = Intent(this, SupplyHallActivity::class.java)
      // The hall receives the category as "categoryId", unlike the search screen, which passes
      // "param".
      intent.putExtra("categoryId", CodeType.DICT_TYPE_GS.code)
      startActivity(intent)
    }
    findViewById<LinearLayout>(R.id.fruiter_buy).setOnClickListener { view: View ->
      // 点击跳转到求购大厅
      val intent = Intent(this, BuyHallActivity::class.java)
      intent.putExtra("categoryId", CodeType.DICT_TYPE_GS.code)
      startActivity(intent)
    }

    // No category is passed here, so the list screen gets no filter from this screen.
    findViewById<LinearLayout>(R.id.fruits).setOnClickListener { view: View ->
      val intent = Intent(this, FruitsListActivity::class.java)
      startActivity(intent)
    }
  }

  override fun attachLayoutRes(): Int {
    return R.layout.activity_select_fruit
  }

}
