/*
 * Runs the search screen: it shows hot words loaded through the presenter, the user's past
 * searches kept as JSON in a preference, and a search box with a popup that chooses between the
 * supply hall and the buy hall. Every search path ends in searchJump, which opens the hall that
 * searchType names, passing the keyword as "param", and then closes this screen. initData sets the
 * first searchType from the launch intent, and the popup later overwrites it. Only keywords typed
 * into the box are added to the history; tapping a hot word or a history entry is not.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.HotWordEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.SearchContract
import com.mivevel.nurserystock.mvp.presenter.SearchPresenter
import com.mivevel.nurserystock.ui.home.adapter.UserSearchAdapter
import com.mivevel.nurserystock.utils.Preference
import kotlinx.android.synthetic.main.activity_search_layout.*

class SearchActivity : BaseMvpSwipeBackActivity<SearchContract.View, SearchContract.Presenter>()
  ,SearchContract.View, View.OnClickListener{

  private var sellTag: String = ""
  // Defaults to the supply hall; initData and the popup are the only places that change it, and
  // searchJump reads it to choose the target screen.
  private var searchType: String = CodeType.SUPPLY.code
  private var popupWindow: PopupWindow? = null
  private var mHotList: List<HotWordEntity>? = null
  /**搜索关键字缓存**/
  private var userSearchJson by Preference("user_search_json", "")
  /**搜索使用记录列表**/
  private var mUserSearchList: MutableList<HotWordEntity>? = null
  /**记录适配器**/
  private var mUserSearchAdapter: UserSearchAdapter? = null

  override fun start() {
    // The result comes back asynchronously through getSearchHotSuccess.
    mPresenter?.getSearchHot()
  }

  override fun initData() {
    // A missing extra becomes an empty string, so searchJump always has a non-null value to pass
    // on.
    sellTag = intent.getStringExtra("sellTag")?: ""
    val str = intent.getStringExtra("BuyHall")
    // Only whether the "BuyHall" extra is present matters; its value is never read.
    if (str == null){
      searchType = CodeType.SUPPLY.code
    }else{
      searchType = CodeType.BUY.code
      findViewById<TextView>(R.id.show_text).setText(R.string.btn_buy)
    }
  }

  override fun initView() {
    iv_back.setOnClickListener(this)
    switch_text.setOnClickListener(this)
    title_search.setOnClickListener(this)
    iv_delete_history.setOnClickListener(this)
    history_list.layoutManager = LinearLayoutManager(mContext)
  }

  override fun getSearchHotSuccess(data: List<HotWordEntity>) {
    mHotList = data
    val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    lp.setMargins(10, 5, 10, 5)
    // Clearing first keeps the chips from doubling up if the presenter reports hot words more than
    // once.
    if (flowlayout!= null){
      flowlayout.removeAllViews()
    }
    // Builds one single-line chip per hot word, with padding and margins given in pixels.
    for (wordBean in mHotList!!) {
      val view = TextView(mContext)
      view.setPadding(28, 10, 28, 10)
      view.text = wordBean.hot_key
      view.maxEms = 10
      view.setSingleLine()
      view.setTextColor(this.resources.getColor(R.color.gray_66))
      view.setBackgroundResource(R.drawable.hot_word_select)
      view.layoutParams = lp
      flowlayout.addView(view, lp)
      // The lambda captures the word of this iteration, so each chip searches its own hot_key.
      view.setOnClickListener { view -> searchJump(wordBean.hot_key) }
    }
  }

  /**
   * 显示历史记录
   */
  override fun onResume() {
    // The history is re-read from the preference on every resume, so it reflects searches stored
    // before this screen was shown again.
    mUserSearchList = readWordList()
    // For an empty or missing history no adapter is created, so mUserSearchAdapter keeps any
    // earlier value or stays null.
    if (mUserSearchList!= null && mUserSearchList!!.isNotEmpty()){
      mUserSearchAdapter = UserSearchAdapter(history_list, mUserSearchList!!, R.layout.search_recent_item)
      mUserSearchAdapter!!.setOnItemClickListener(object :OnItemClickListener<HotWordEntity>{
        override fun onItemClick(parent: ViewGroup?, view: View?, t: HotWordEntity?, position: Int) {
          if (t != null) {
            searchJump(t.hot_key)
          }
        }

        override fun onItemLongClick(parent: ViewGroup?, view: View?, t: HotWordEntity?, position: Int): Boolean {
          return false
        }
      })
    }
    super.onResume()
  }

  private fun searchJump(jump: String) {
    // A searchType matching neither code opens nothing, but the screen still finishes.
    if(CodeType.SUPPLY.code == searchType){
      val intent = Intent(mContext, SupplyHallActivity::class.java)
      intent.putExtra("param", jump)
      intent.putExtra("sellTag", sellTag)
      startActivity(intent)

    }else if(CodeType.BUY.code == searchType){
      val intent = Intent(mContext, BuyHallActivity::class.java)
      intent.putExtra("param", jump)
      startActivity(intent)
    }
    // Finishing removes the search screen, so going back from the hall skips it.
    finish()
  }

  override fun onClick(v: View) {
    when (v.id) {
      // 返回键
      R.id.iv_back -> finish()
      R.id.switch_text -> showPopupWindow(switch_text)
      // 求购大厅
      R.id.pop_buy_layout -> {
        // Only the mode is switched; the user still has to press search for anything to open.
        searchType = CodeType.BUY.code
        show_text.setText(R.string.btn_buy)
        if (popupWindow != null && popupWindow!!.isShowing){
          popupWindow!!.dismiss()
        }
      }
      // 供货大厅
      R.id.pop_sell_layout -> {
        searchType = CodeType.SUPPLY.code
        show_text.setText(R.string.btn_sell)
        if (popupWindow != null && popupWindow!!.isShowing){
          popupWindow!!.dismiss()
        }
      }
      //搜索
      R.id.title_search -> {
        // isEmpty tests only length, so a keyword made of spaces passes this check and is stored.
        if (TextUtils.isEmpty(et_search_text.text.toString())) {
          showToast(this, "请输入搜索关键字")
          return
        } else {
          val wordBean = HotWordEntity(et_search_text.text.toString())
          // The keyword is stored before the jump because searchJump finishes the activity.
          storeWord(wordBean)
          searchJump(et_search_text.text.toString())
        }
      }
      R.id.iv_delete_history -> {
        cleanStoreWord()
      }
    }
  }

  /**
   * 序列化使用搜索记录
   */
  private fun storeWord(bean: HotWordEntity) {
    // A blank preference makes readWordList return null, so this starts a new list for the first
    // search.
    var words = readWordList()
    if (words == null){
      words = ArrayList()
    }
    // Words are appended without checking for duplicates, so searching "rose" twice stores it
    // twice.
    words.add(bean)
    userSearchJson = Gson().toJson(words)
  }

  /**
   * 解析搜索记录
   */
  private fun readWordList(): MutableList<HotWordEntity>? {
    if (userSearchJson.isNotEmpty()){
      // Parses the stored JSON array back into a list of entries; an empty preference string means
      // no history.
      return Gson().fromJson(userSearchJson, object : TypeToken<List<HotWordEntity>>() {}.type)
    }
    return null
  }

  /**
   * 清除历史缓存
   */
  private fun cleanStoreWord() {
    userSearchJson = ""
    // The preference is cleared even when no adapter exists; then only the on-screen list is left
    // as it is.
    if (mUserSearchAdapter != null && mUserSearchList != null){
      mUserSearchList!!.clear()
      mUserSearchAdapter!!.notifyDataSetChanged()
    }
  }

  /**
   * 显示供货大厅求购大厅选择弹框window
   */
  private fun showPopupWindow(view: View) {
    // 一个自定义的布局，作为显示的内容
    val contentView = LayoutInflater.from(mContext)
      .inflate(R.layout.search_popup_window, null)

    // A new popup is built on every tap and the field keeps the latest one, which the
    // pop_buy_layout and pop_sell_layout branches dismiss.
    popupWindow = PopupWindow(contentView,
      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    //设置各个控件的点击响应
    val pop_buy_layout = contentView.findViewById<View>(R.id.pop_sell_layout)
    val pop_sell_layout = contentView.findViewById<View>(R.id.pop_buy_layout)
    // Both rows route to this activity's onClick, which tells them apart by view id, not by these
    // local names.
    pop_buy_layout.setOnClickListener(this)
    pop_sell_layout.setOnClickListener(this)
    popupWindow!!.isTouchable = true
    popupWindow!!.isOutsideTouchable = true
    popupWindow!!.isFocusable = true
    // A transparent background together with outside touch lets a tap outside the popup close it.
    popupWindow!!.setBackgroundDrawable(ColorDrawable(0x00000000))
    popupWindow!!.showAsDropDown(view)
  }

  override fun attachLayoutRes(): Int {
    return R.layout.activity_search_layout
  }

  override fun createPresenter(): SearchContract.Presenter {
    return SearchPresenter()
  }

}
