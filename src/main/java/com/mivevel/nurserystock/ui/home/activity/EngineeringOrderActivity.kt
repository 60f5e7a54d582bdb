/*
 * Shows a paged list of engineering orders with ad rows mixed in, plus a sort popup, a filter
 * drawer and a province picker. Refresh and load-more go through two presenter calls: ads are
 * fetched first, and whether that succeeds or fails, the order page is then requested with the
 * current sort, filter and page values. Sort choices and the drawer's confirm button skip the ad
 * step and call getData directly, reusing whatever ads are left. Results arrive in
 * getEngineeringOrderDataSuccess, which builds a new adapter for page 1 and appends for later
 * pages, interleaving ads through insertionAdver. CURRENT_PAGE, loadedPage and the filter fields
 * are the state every request reads.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.content.Context
import android.content.Intent
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.CityBean
import com.mivevel.nurserystock.bean.EngineeringOrderBean
import com.mivevel.nurserystock.bean.QuerAdverBean
import com.mivevel.nurserystock.mvp.contract.EngineeringOrderContract
import com.mivevel.nurserystock.mvp.presenter.EngineeringOrderPresenter
import com.mivevel.nurserystock.ui.home.adapter.EngineeringOrderAdapter
import com.mivevel.nurserystock.utils.AssetUtil
import com.mivevel.nurserystock.utils.KeyBoardUtil
import com.zyyoona7.popup.EasyPopup
import kotlinx.android.synthetic.main.activity_engineering_order.*

class EngineeringOrderActivity : BaseMvpSwipeBackActivity<EngineeringOrderContract.View, EngineeringOrderContract.Presenter>(), EngineeringOrderContract.View, View.OnClickListener {
    private val dataBeanListst = ArrayList<EngineeringOrderBean.DataBean>()
    private var adapter: EngineeringOrderAdapter? = null
    // Page number sent with the next request; a value of 1 makes the success callback build a new
    // adapter instead of appending.
    private var CURRENT_PAGE = 1
    // Load-more counts from this value rather than from CURRENT_PAGE, so a failed page is
    // requested again: with page 2 loaded, load-more asks for 3; if that fails this stays 2, and
    // the next load-more asks for 3 again.
    private var loadedPage = 1  // last page that loaded successfully
    private var sortType = "1"  //排序 1-最新 2-到期早 3到期晚
    // Set only by the region picker from the chosen province's value; the confirm button does not
    // read it from a text field.
    private var areaId = ""  //地区编号
    private var builderNo = ""  //工程编号
    private var keyWords = ""  //工程名称
    private var companyName = ""  //公司名称
    private var provinceCity: String? = ""//省
    private var mCityCountyList: ArrayList<CityBean>? = null//获取的地址
    /**
     * 各省的市列表与各市的区县列表
     */
    private val m2List = ArrayList<ArrayList<CityBean>>()
    private val m3List = ArrayList<ArrayList<ArrayList<CityBean>>>()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_engineering_order
    }

    override fun createPresenter(): EngineeringOrderContract.Presenter {
        return EngineeringOrderPresenter()
    }

    override fun initView() {
        super.initView()
        selectSort()
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // Refresh goes back through the ad request, so the ad list is reloaded before page
                // 1 is fetched.
                CURRENT_PAGE = 1
                getAdverData()
            }

        })
        recyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                CURRENT_PAGE = loadedPage + 1
                getAdverData()
            }

        })
        drawer_layout.addDrawerListener(object :DrawerLayout.DrawerListener{
            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerClosed(drawerView: View) {
                // The drawer holds the text inputs, so the keyboard is hidden whenever the drawer
                // closes, however it was closed.
                KeyBoardUtil.hideKeyBoard(mContext,drawerView)
            }

            override fun onDrawerOpened(drawerView: View) {

            }

        })
        layout_sort.setOnClickListener(this)
        tv_sifting.setOnClickListener(this)
        tv_district.setOnClickListener(this)
        tv_clear.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
    }

    override fun start() {
        // Region data is read from assets before the first list load is started.
        getAddressData(mContext)
        getAdverData()
    }

    private fun getAdverData() {
        mPresenter?.getAdverData()
    }

    private var querAdverBeanList: MutableList<QuerAdverBean>? = null
    private fun getData() {
        mPresenter?.getEngineeringOrderData(sortType, areaId, builderNo, keyWords, companyName, CURRENT_PAGE.toString())
    }

    /**
     * 广告
     */
    override fun getAdverDataSuccess(adverData: List<QuerAdverBean>) {
        // Stored as a mutable list because insertionAdver removes each ad it places; a new ad
        // response replaces whatever was left.
        querAdverBeanList = adverData as MutableList<QuerAdverBean>
        getData()
    }


    override fun getEngineeringOrderDataSuccess(data: EngineeringOrderBean) {
        loadedPage = CURRENT_PAGE
        recyclerView.setRefreshing(false)
        if (CURRENT_PAGE == 1) {
            // Page 1 replaces the whole adapter and drops any earlier pages, so the item listener
            // is registered again on each new adapter.
            adapter = EngineeringOrderAdapter(recyclerView, insertionAdver(data.data!!), R.layout.adapter_engineering_order)
            adapter!!.setOnItemClickListener(object : OnItemClickListener<EngineeringOrderBean.DataBean> {
                override fun onItemClick(parent: ViewGroup?, view: View?, t: EngineeringOrderBean.DataBean?, position: Int) {
                    // Ad placeholders carry querAdverBean and do nothing when tapped; only real
                    // orders open the details screen, with their id passed as a string extra.
                    if (t?.querAdverBean==null){
                        val intent = Intent(mContext, EngineeringOrderDetailsActivity::class.java)
                        intent.putExtra("id", t?.id.toString())
                        startActivity(intent)
                    }
                }

                override fun onItemLongClick(parent: ViewGroup?, view: View?, t: EngineeringOrderBean.DataBean?, position: Int): Boolean {
                    return false
                }

            })
        } else {
            // Later pages are appended, each with its own ad interleaving.
            adapter!!.addAll(insertionAdver(data.data!!))
        }
    }

    override fun getAdverDataFail() {
        // Orders still load when ads fail; querAdverBeanList keeps its earlier contents, so
        // leftover ads can still be inserted.
        getData()
    }

    override fun hideLoading() {
        super.hideLoading()
        // Stops the pull-to-refresh spinner on paths that end in hideLoading as well as on
        // success.
        recyclerView.setRefreshing(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_clear -> {//清空
                keyWords = ""
                builderNo = ""
                companyName = ""
                areaId = ""
                provinceCity = ""
                // Only clears the stored filters and the drawer inputs; the list is not reloaded
                // until confirm is pressed.
                setDrawerData()
            }
            R.id.tv_confirm -> {//确定
                // Text filters are taken from the drawer inputs only at confirm time, and the
                // search restarts from page 1.
                keyWords = et_name.text.toString()
                builderNo = et_id.text.toString()
                companyName = et_corporation.text.toString()
                CURRENT_PAGE = 1
                getData()
                drawer_layout.closeDrawer(Gravity.RIGHT)
            }
            R.id.tv_sifting -> {//显示筛选
                drawer_layout.openDrawer(Gravity.END)
            }
            R.id.layout_sort -> {//排序，显示在按钮下方
                // The popup was built once by selectSort during initView and is shown under the
                // sort button.
                mCirclePop!!.showAtAnchorView(v, 2, 0, 0, 10)

            }
            R.id.tv_district -> {//选择地区
                showAddressDialog(mContext)
            }
        }
    }

    private fun setDrawerData() {
        et_name.setText(keyWords)
        et_id.setText(builderNo)
        et_corporation.setText(companyName)
        tv_district.setText(provinceCity)
    }

    // After every fourth order one ad placeholder is added, taken from the front of
    // querAdverBeanList until that list is empty. For example, 10 orders and 3 ads give orders
    // 1–4, an ad, orders 5–8, an ad, orders 9–10: 12 rows, with one ad left for the next call. The
    // count restarts on each call, so ad positions are counted per page.
    private fun insertionAdver(dataBeanList: List<EngineeringOrderBean.DataBean>): List<EngineeringOrderBean.DataBean> {
        val list = ArrayList<EngineeringOrderBean.DataBean>()
        var i = 0
        val n = dataBeanList.size
        while (i < n) {
            val data = dataBeanList[i]
            list.add(data)
            i++
            if (i % 4 == 0) {
                if (querAdverBeanList != null && !querAdverBeanList!!.isEmpty()) {
                    val dataBean = EngineeringOrderBean.DataBean()
                    dataBean.querAdverBean = querAdverBeanList!![0]
                    list.add(dataBean)
                    querAdverBeanList!!.removeAt(0)
                }
            }
        }
        return list
    }

    private var mCirclePop: EasyPopup? = null
    private fun selectSort() {
        mCirclePop = EasyPopup.create()
                //加载布局
                .setContentView(this, R.layout.pop_order_sorting)
                //设置动画
                .setAnimationStyle(R.style.TopPopAnim)
                //是否允许点击PopueWindow之外的地方消失
                .setFocusAndOutsideEnable(true)
                .apply()
        // The three option views come from the popup's own layout, not from the activity layout.
        val tvNew = mCirclePop!!.findViewById<TextView>(R.id.tv_new)
        val tvDrawClose = mCirclePop!!.findViewById<TextView>(R.id.tv_draw_close)
        val tvOver = mCirclePop!!.findViewById<TextView>(R.id.tv_over)
        // Each option resets to page 1, stores its sortType code, copies its label into tv_sort,
        // and reloads without fetching ads again.
        tvNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CURRENT_PAGE = 1
                sortType = "1"
                tv_sort.text = tvNew.text
                getData()
                mCirclePop!!.dismiss()
            }
        })
        tvDrawClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CURRENT_PAGE = 1
                sortType = "2"
                tv_sort.text = tvDrawClose.text
                getData()
                mCirclePop!!.dismiss()
            }
        })
        tvOver.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CURRENT_PAGE = 1
                sortType = "3"
                tv_sort.text = tvOver.text
                getData()
                mCirclePop!!.dismiss()
            }
        })
    }
    /**
     * 获得省市区等列表数据
     */
    private fun getAddressData(mContext: Context) {
        val citys = AssetUtil.getJson("province.json", mContext)
        val gson = Gson()
        // The parsed list has provinces at the top level, each with city children, each of which
        // has district children.
        mCityCountyList = gson.fromJson(citys, object : TypeToken<ArrayList<CityBean?>?>() {}.type)

        // For each province, its cities go into m2List and one district list per city goes into
        // m3List.
        for (i in 0 until mCityCountyList!!.size) {
            val citys = ArrayList<CityBean>()
            val towns = ArrayList<ArrayList<CityBean>>()

            for (i2 in 0 until mCityCountyList!![i].children.size) {
                //遍历该省份的所有城市
                citys.add(mCityCountyList!![i].children[i2])
                val villages = ArrayList<CityBean>()
                villages.addAll(mCityCountyList!![i].children[i2].children)
                towns.add(villages)
            }
            m2List.add(citys)
            m3List.add(towns)
        }
    }

    /**
     * 设置地区选择器
     */
    private fun showAddressDialog(mContext: Context) {
        // Only options1 is used because the picker is given just the province list below; the
        // province name labels tv_district and its value becomes areaId, and no reload happens
        // until confirm.
        val pvOptions = OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            provinceCity = mCityCountyList!![options1].name
            areaId = mCityCountyList!![options1].value
            tv_district.text = provinceCity
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("城市选择")//标题
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setContentTextSize(18)//滚轮文字大小
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .setOutSideCancelable(false)//点击外部dismiss default true
                .isDialog(false)//是否显示为对话框样式
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .build<CityBean>()
        pvOptions.setPicker(mCityCountyList)//添加数据
        pvOptions.show()
    }

    override fun onBackPressed() {
        // Back first closes an open filter drawer and stays on the screen; only a second press
        // leaves it.
        if (drawer_layout.isDrawerOpen(Gravity.RIGHT)){
            drawer_layout.closeDrawer(Gravity.RIGHT)
            return
        }
        super.onBackPressed()
    }
    override fun initData() {
    }
}
