/*
 * Lets the user pick a province, city and district from a bundled JSON tree, from the device's
 * current location or from up to three earlier picks, and returns the choice as a Serializable
 * Bean in the activity result. initData loads saved history and, once location permission is
 * granted, starts a single AMap fix whose callback fills the shared bean. initView builds three
 * list pages inside a ViewPager whose tab titles come from the strings list. Clicking a province
 * or a city fills the next level's list, resets deeper selections and moves to the next tab.
 * Reaching a city without districts, or a district, builds the result through callback and ends
 * through feedback, which may record it in history before finishing.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.aspsine.irecyclerview.IRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.bean.AddressBean
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.ui.person.adapter.AreaAdapter
import com.mivevel.nurserystock.ui.person.adapter.CityAdapter
import com.mivevel.nurserystock.ui.person.adapter.ProvinceAdapter
import com.mivevel.nurserystock.utils.AssetUtil
import com.mivevel.nurserystock.utils.Preference
import android.content.Intent
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_address_select.*
import net.arvin.permissionhelper.PermissionUtil

/**
 * Registers itself as the click listener for the five text rows and as the AMap location listener,
 * so onClick and onLocationChanged both run on this instance.
 */
class AddressSelectActivity : BaseSwipeBackActivity(), View.OnClickListener, AMapLocationListener {
    /**
     * The three pre-inflated pages in fixed order: 0 province, 1 city, 2 district, matching the
     * tab indices used throughout.
     */
    private var views: MutableList<View> = mutableListOf()
    /**
     * Tab titles, one per visible page; its size is the ViewPager page count, so adding or
     * removing a title adds or removes a page.
     */
    private var strings: MutableList<String> = mutableListOf()
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Province tree parsed from province.json in initView; province children are cities and city
     * children are districts, which may be null. The click handlers set the status flag on the
     * chosen node and clear it on the previously chosen one.
     */
    var addressBeans: List<AddressBean> = mutableListOf()
    private lateinit var provinceRecyclerView: IRecyclerView
    private lateinit var cityRecyclerView: IRecyclerView
    private lateinit var areaRecyclerView: IRecyclerView
    private lateinit var provinceAdapter: ProvinceAdapter
    private lateinit var cityAdapter: CityAdapter
    private lateinit var areaAdapter: AreaAdapter

    /**
     * Backing list for the city page, filled with the chosen province's city nodes; after
     * CityAdapter receives it, it is only cleared and refilled in place, never reassigned.
     */
    private var cityBeans = mutableListOf<AddressBean.CityBean>()
    /**
     * Backing list for the district page, handled the same way with the chosen city's district
     * nodes.
     */
    private var areaBeans = mutableListOf<AddressBean.CityBean.AreaBean>()
    /**
     * Index of the chosen province, city and district in their current lists; -1 means that level
     * is not chosen. tv_chosen_location uses these to decide how many levels to return.
     */
    private var provinceSelected = -1
    private var citySelected = -1
    private var areaSelected = -1
    /**
     * Index whose status flag is set at each level, used to clear that flag when another row is
     * picked and to scroll a page back to its row. City and district entries are looked up under
     * oldProvinceSelected, so they must be cleared before it changes.
     */
    private var oldProvinceSelected = -1
    private var oldCitySelected = -1
    private var oldAreaSelected = -1

    private var mLocationOption: AMapLocationClientOption? = null
    private var mlocationClient: AMapLocationClient? = null
    private lateinit var permissionUtil: PermissionUtil
    /**
     * Result holder shared by onLocationChanged and callback: a location fix writes into it, and
     * callback resets and overwrites it, so after a manual pick it no longer holds the location.
     */
    var bean = Bean()

    /**
     * Up to three earlier picks, newest first, as saved by feedback. Gson yields null for the
     * empty default string, which is why this is nullable and checked before use.
     */
    private var historyList: List<Bean>? = mutableListOf()
    override fun attachLayoutRes(): Int {
        return R.layout.activity_address_select
    }

    override fun start() {

    }


    override fun initData() {
        // Reads the JSON history that feedback writes under the same key.
        val str: String by Preference("user_district_past_records", "")
        historyList = Gson().fromJson<List<Bean>>(str, object : TypeToken<List<Bean>>() {}.type)
        permissionUtil = PermissionUtil.Builder().with(this).build()
        // The location client is created only on a granted permission; otherwise mlocationClient
        // stays null, which onDestroy and the current-location click handle with null checks.
        permissionUtil.request("需要获取地理位置的权限",
                PermissionUtil.asArray(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                object : PermissionUtil.RequestPermissionListener {
                    override fun callback(isGranted: Boolean, isNeverAskAgain: Boolean) {
                        if (isGranted) {
                            //初始化定位
                            mlocationClient = AMapLocationClient(this@AddressSelectActivity)
                            //初始化定位参数
                            mLocationOption = AMapLocationClientOption()
                            //设置定位回调监听
                            mlocationClient!!.setLocationListener(this@AddressSelectActivity)
                            //设置定位模式为高精度模式
                            mLocationOption!!.locationMode =
                                    AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                            //设置单次定位
                            mLocationOption!!.setOnceLocation(true)
                            //设置定位参数
                            mlocationClient!!.setLocationOption(mLocationOption)
                            //启动定位
                            mlocationClient!!.startLocation()
                        } else {
                            showToast(this@AddressSelectActivity, "未获得定位权限，无法获取地理位置")
                        }
                    }
                })
    }

    override fun initView() {
        // Shows one row per stored entry; the container is made visible only when entry 0 exists,
        // so an absent or empty history leaves it as the layout sets it. Entries past index 2 have
        // no row.
        if (historyList!=null){
            for (index in historyList!!.indices) {
                when(index){
                    0->{
                        findViewById<LinearLayout>(R.id.layout_history).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_history_1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_history_1).text="${historyList!![index].province} ${historyList!![index].city} ${historyList!![index].district}"

                    }
                    1->{
                        findViewById<TextView>(R.id.tv_history_2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_history_2).text="${historyList!![index].province} ${historyList!![index].city} ${historyList!![index].district}"
                    }
                    2->{
                        findViewById<TextView>(R.id.tv_history_3).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_history_3).text="${historyList!![index].province} ${historyList!![index].city} ${historyList!![index].district}"
                    }
                }
            }
        }

        // The province, city and district pages all draw their rows from these parsed objects.
        addressBeans = Gson().fromJson<List<AddressBean>>(AssetUtil.getJson("province.json", mContext), object : TypeToken<List<AddressBean>>() {
        }.type)

        // All three pages inflate the same layout, each getting its own recyclerview.
        val provinceView = LayoutInflater.from(mContext).inflate(R.layout.layout_recyclerview, null, false)
        val cityView = LayoutInflater.from(mContext).inflate(R.layout.layout_recyclerview, null, false)
        val areaView = LayoutInflater.from(mContext).inflate(R.layout.layout_recyclerview, null, false)
        provinceRecyclerView = provinceView.findViewById(R.id.recyclerview)
        cityRecyclerView = cityView.findViewById(R.id.recyclerview)
        areaRecyclerView = areaView.findViewById(R.id.recyclerview)
        views.add(provinceView)
        views.add(cityView)
        views.add(areaView)
        viewPagerAdapter = ViewPagerAdapter()
        viewpager.adapter = viewPagerAdapter
        // Tabs take their titles from getPageTitle, so setupWithViewPager is rerun after every
        // change to strings to refresh the labels.
        tablayout.setupWithViewPager(viewpager)


        val layoutManagerProv = LinearLayoutManager(mContext)
        provinceRecyclerView.layoutManager = layoutManagerProv
        // The adapter gets a new list, but its elements are the same objects as in addressBeans,
        // so status flags set through addressBeans show up on this page.
        provinceAdapter = ProvinceAdapter(provinceRecyclerView, addressBeans.toMutableList(), R.layout.item_address)
        provinceAdapter.setOnItemClickListener(object : OnItemClickListener<AddressBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, data: AddressBean?, position: Int) {
                // Province click: empties the lower lists, moves the highlight, and if the
                // province changed also drops the city and district selection before refilling the
                // city page.
                cityBeans.clear()
                areaBeans.clear()
                addressBeans[position].status = true
                provinceSelected = position
                // Example: moving from province 3 to 5 clears the flag on 3; clicking 5 again
                // keeps its flag and leaves the deeper selection alone.
                if (oldProvinceSelected != -1 && oldProvinceSelected != provinceSelected) {
                    addressBeans[oldProvinceSelected].status = false
                    Log.e("AreaPickerView", "清空")
                }
                if (position != oldProvinceSelected) {
                    // These use oldProvinceSelected because the stale city and district belong to
                    // the previous province; the resets to -1 must come after them.
                    if (oldCitySelected != -1)
                        addressBeans[oldProvinceSelected].children[oldCitySelected].status = false
                    if (oldAreaSelected != -1)
                        addressBeans[oldProvinceSelected].children[oldCitySelected].children[oldAreaSelected].status = false
                    oldCitySelected = -1
                    oldAreaSelected = -1
                    citySelected = -1
                    areaSelected = -1
                }
                // cityBeans holds references to this province's city nodes, so flags later set
                // through cityBeans are also seen through addressBeans.
                cityBeans.addAll(addressBeans[position].children)
                provinceAdapter.notifyDataSetChanged()
                cityAdapter.notifyDataSetChanged()
                areaAdapter.notifyDataSetChanged()
                // strings is never empty here because setSelect(null) seeds one placeholder.
                // Example: titles ["请选择"] become [province, "请选择"], opening the city page; with a
                // new province and three titles, the third is dropped so the district page
                // disappears.
                strings[0] = addressBeans[position].name
                if (strings.size == 1) strings.add("请选择") else if (strings.size > 1 && position != oldProvinceSelected) {
                    strings[1] = "请选择"
                    if (strings.size == 3) strings.removeAt(2)
                }
                tablayout.setupWithViewPager(viewpager)
                viewPagerAdapter.notifyDataSetChanged()
                // Selected only after the page count has been updated, so tab 1 exists.
                val tab = tablayout.getTabAt(1)
                tab!!.select()
                // Updated last, because the checks above compare against the previous province.
                oldProvinceSelected = provinceSelected

            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, data: AddressBean?, position: Int): Boolean {
                return false
            }
        })

        val layoutManagerCity = LinearLayoutManager(mContext)
        cityRecyclerView.layoutManager = layoutManagerCity
        cityAdapter = CityAdapter(cityRecyclerView, cityBeans, R.layout.item_address)
        cityAdapter.setOnItemClickListener(object : OnItemClickListener<AddressBean.CityBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, data: AddressBean.CityBean?, position: Int) {
                // City click: the same pattern one level down; a city whose children are null
                // counts as a leaf and ends the activity with a two-level result.
                areaBeans.clear()
                cityBeans[position].status = true
                citySelected = position
                if (oldCitySelected != -1 && oldCitySelected != citySelected) {
                    addressBeans[oldProvinceSelected].children[oldCitySelected].status = false
                }
                if (position != oldCitySelected) {
                    if (oldAreaSelected != -1&&cityBeans[position].children!=null) {
                        addressBeans[oldProvinceSelected].children[oldCitySelected].children[oldAreaSelected].status = false
                    }
                    oldAreaSelected = -1
                    areaSelected = -1
                }
                oldCitySelected = citySelected
                // A city with districts fills the district page, adds a third title or resets it
                // to the placeholder, and moves to tab 2.
                if (cityBeans[position].children != null) {
                    areaBeans.addAll(cityBeans[position].children)
                    cityAdapter.notifyDataSetChanged()
                    areaAdapter.notifyDataSetChanged()
                    strings[1] = cityBeans[position].name
                    if (strings.size == 2) strings.add("请选择") else if (strings.size == 3) strings[2] = "请选择"
                    tablayout.setupWithViewPager(viewpager)
                    viewPagerAdapter.notifyDataSetChanged()
                    val tab = tablayout.getTabAt(2)
                    tab!!.select()
                } else {
                    oldAreaSelected = -1
                    cityAdapter.notifyDataSetChanged()
                    areaAdapter.notifyDataSetChanged()
                    strings[1] = cityBeans[position].name
                    tablayout.setupWithViewPager(viewpager)
                    viewPagerAdapter.notifyDataSetChanged()

                    // A city without districts returns at once: callback syncs tabs and flags and
                    // fills bean with province and city, then feedback records it and finishes.
                    feedback(callback(provinceSelected, citySelected), true)
                }
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, data: AddressBean.CityBean?, position: Int): Boolean {
                return false
            }
        })

        val layoutManagerArea = LinearLayoutManager(mContext)
        areaRecyclerView.layoutManager = layoutManagerArea
        areaAdapter = AreaAdapter(areaRecyclerView, areaBeans, R.layout.item_address)
        areaAdapter.setOnItemClickListener(object : OnItemClickListener<AddressBean.CityBean.AreaBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, data: AddressBean.CityBean.AreaBean?, position: Int) {
                // strings already has three titles here, since the district page exists only after
                // the city handler added the third one.
                strings[2] = areaBeans[position].name
                tablayout.setupWithViewPager(viewpager)
                viewPagerAdapter.notifyDataSetChanged()
                areaBeans[position].status = true
                areaSelected = position
                // Only the previous district in the current list is cleared; areaBeans holds the
                // chosen city's district nodes.
                if (oldAreaSelected != -1 && oldAreaSelected != position) {
                    areaBeans[oldAreaSelected].status = false
                }
                oldAreaSelected = areaSelected
                areaAdapter.notifyDataSetChanged()
                // A district click always ends with a full three-level result.
                feedback(callback(provinceSelected, citySelected, areaSelected), true)


            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, data: AddressBean.CityBean.AreaBean?, position: Int): Boolean {
                return false
            }
        })
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // When a page becomes visible, its list scrolls to the row chosen earlier, or to the
            // top if none was chosen.
            override fun onPageSelected(p0: Int) {
                when (p0) {
                    0 -> {
                        provinceRecyclerView.scrollToPosition(if (oldProvinceSelected == -1) 0 else oldProvinceSelected)
                    }
                    1 -> {
                        cityRecyclerView.scrollToPosition(if (oldCitySelected == -1) 0 else oldCitySelected)
                    }
                    2 -> {
                        areaRecyclerView.scrollToPosition(if (oldAreaSelected == -1) 0 else oldAreaSelected)
                    }
                }
            }

        })
        // Starts with one placeholder tab and no highlights.
        setSelect(null)
        tv_chosen_location.setOnClickListener(this)
        tv_current_location.setOnClickListener(this)
        tv_history_1.setOnClickListener(this)
        tv_history_2.setOnClickListener(this)
        tv_history_3.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            // errorCode 0 marks a successful fix; any other code only changes the label and leaves
            // bean as it was.
            if (amapLocation.errorCode == 0) {
                tv_current_location_name.text = "${amapLocation.province} ${amapLocation.city} ${amapLocation.district}"
                bean.province = amapLocation.province
                bean.provinceId = ""
                bean.city = amapLocation.city
                bean.cityId = ""
                bean.district = amapLocation.district
                bean.districtId = amapLocation.adCode
                // The fix supplies names and the district code, so province and city ids are found
                // by searching every district for a value equal to adCode; with no match they keep
                // the values set just above. The search does not stop early, so a later match
                // overwrites an earlier one.
                for (index1 in addressBeans.indices) {
                    for (index2 in addressBeans[index1].children.indices) {
                        for (index3 in addressBeans[index1].children[index2].children?.indices ?: IntRange.EMPTY) {
                            if (addressBeans[index1].children[index2].children[index3].value == amapLocation.adCode) {
                                bean.provinceId = addressBeans[index1].value
                                bean.cityId = addressBeans[index1].children[index2].value
                            }
                        }
                    }
                }
            } else {
                tv_current_location_name.text = "未获取到当前位置"
            }
        }
    }

    @SuppressLint("SetTextI18n", "WrongConstant")
    private fun setSelect(value: IntArray?) {
        strings = mutableListOf()
        if (value == null) {
            strings.add("请选择")
            tablayout.setupWithViewPager(viewpager)
            viewPagerAdapter.notifyDataSetChanged()
            val tab = tablayout.getTabAt(0)
            tab!!.select()
            // Only the province and city flags are cleared here; the lower lists are emptied so
            // their pages show no rows.
            if (provinceSelected != -1)
                addressBeans[provinceSelected].status = false
            if (citySelected != -1)
                addressBeans[provinceSelected].children[citySelected].status = false
            cityBeans.clear()
            areaBeans.clear()
            provinceAdapter.notifyDataSetChanged()
            cityAdapter.notifyDataSetChanged()
            areaAdapter.notifyDataSetChanged()
            return
        }
        // Example: value [2, 0, 4] gives titles for province 2, its city 0 and that city's
        // district 4, and selects tab 2.
        if (value.size == 3) {
            strings.add(addressBeans[value[0]].name)
            strings.add(addressBeans[value[0]].children[value[1]].name)
            strings.add(addressBeans[value[0]].children[value[1]].children[value[2]].name)
            tablayout.setupWithViewPager(viewpager)
            viewPagerAdapter.notifyDataSetChanged()
            val tab = tablayout.getTabAt(value.size - 1)
            tab!!.select()
            // Flags of the previous choice are cleared through provinceSelected and citySelected
            // before the new nodes are flagged.
            if (provinceSelected != -1)
                addressBeans[provinceSelected].status = false
            if (citySelected != -1)
                addressBeans[provinceSelected].children[citySelected].status = false
            addressBeans[value[0]].status = true
            addressBeans[value[0]].children[value[1]].status = true
            addressBeans[value[0]].children[value[1]].children[value[2]].status = true
            cityBeans.clear()
            cityBeans.addAll(addressBeans[value[0]].children)
            areaBeans.clear()
            areaBeans.addAll(addressBeans[value[0]].children[value[1]].children)
            provinceAdapter.notifyDataSetChanged()
            cityAdapter.notifyDataSetChanged()
            areaAdapter.notifyDataSetChanged()

            // The old indices follow the new choice so later clicks clear these flags.
            oldProvinceSelected = value[0]
            oldCitySelected = value[1]
            oldAreaSelected = value[2]
            areaRecyclerView.scrollToPosition(if (oldAreaSelected == -1) 0 else oldAreaSelected)
        }
        if (value.size == 2) {
            strings.add(addressBeans[value[0]].name)
            strings.add(addressBeans[value[0]].children[value[1]].name)
            tablayout.setupWithViewPager(viewpager)
            viewPagerAdapter.notifyDataSetChanged()
            val tab = tablayout.getTabAt(value.size - 1)
            tab!!.select()
            addressBeans[provinceSelected].status = false
            addressBeans[provinceSelected].children[citySelected].status = false
            addressBeans[value[0]].status = true
            addressBeans[value[0]].children[value[1]].status = true
            cityBeans.clear()
            cityBeans.addAll(addressBeans[value[0]].children)
            provinceAdapter.notifyDataSetChanged()
            cityAdapter.notifyDataSetChanged()

            oldProvinceSelected = value[0]
            oldCitySelected = value[1]
            oldAreaSelected = -1
            cityRecyclerView.scrollToPosition(if (oldCitySelected == -1) 0 else oldCitySelected)
        }
    }

    /**
     * Serves the three pre-inflated pages; because the count is the number of titles, a level's
     * page exists only once strings has a title for it.
     */
    inner class ViewPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return strings.size
        }

        @SuppressLint("WrongConstant")
        override fun getPageTitle(position: Int): CharSequence? {
            return strings[position]
        }

        /**
         * Adds the stored view instead of inflating one, and returns the view itself as the page
         * key.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(views[position])
            Log.e("AreaPickView", "------------instantiateItem")
            return views[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(views[position])
            Log.e("AreaPickView", "------------destroyItem")
        }


        /**
         * Identity works because instantiateItem returns the page view as its key.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_history_1 -> {
                // History rows return the stored entry as it is and pass false, so choosing from
                // history does not add it again.
                feedback(historyList!![0], false)
            }
            R.id.tv_history_2 -> {
                feedback(historyList!![1], false)
            }
            R.id.tv_history_3 -> {
                feedback(historyList!![2], false)
            }
            R.id.tv_current_location -> {
                // districtId is set only by a successful fix, so until then a tap retries location
                // instead of returning; without permission the client is null and the retry does
                // nothing.
                if (bean.districtId == "") {
                    showToast(this, "没有获取到当前定位")
                    mlocationClient?.startLocation()
                } else {
                    feedback(bean, true)
                }
            }
            R.id.tv_chosen_location -> {
                // Returns as many levels as are chosen. Example: province 4 and city 1 chosen with
                // no district gives callback(4, 1).
                when {
                    provinceSelected != -1 && citySelected == -1 && areaSelected == -1 -> {
                        feedback(callback(provinceSelected), true)
                    }
                    provinceSelected != -1 && citySelected != -1 && areaSelected == -1 -> {
                        feedback(callback(provinceSelected, citySelected), true)
                    }
                    provinceSelected != -1 && citySelected != -1 && areaSelected != -1 -> {
                        feedback(callback(provinceSelected, citySelected, areaSelected), true)
                    }
                    else -> {
                        showToast(this, "请选择位置")
                    }
                }
            }
        }
    }

    /**
     * 获取回调数据
     * @param value IntArray
     * @return Bean
     */
    fun callback(vararg value: Int): Bean {
        // Resets the shared bean so levels not given stay blank, then setSelect syncs tabs and
        // flags to the indices before names and ids are copied from the tree.
        bean.init()
        setSelect(value)
        if (value.size == 3) {
            bean.province = addressBeans[value[0]].name
            bean.provinceId = addressBeans[value[0]].value
            bean.city = addressBeans[value[0]].children[value[1]].name
            bean.cityId = addressBeans[value[0]].children[value[1]].value
            bean.district = addressBeans[value[0]].children[value[1]].children[value[2]].name
            bean.districtId = addressBeans[value[0]].children[value[1]].children[value[2]].value
        } else if (value.size == 2) {
            bean.province = addressBeans[value[0]].name
            bean.provinceId = addressBeans[value[0]].value
            bean.city = addressBeans[value[0]].children[value[1]].name
            bean.cityId = addressBeans[value[0]].children[value[1]].value
        } else if (value.size == 1) {
            bean.province = addressBeans[value[0]].name
            bean.provinceId = addressBeans[value[0]].value
        }
        return bean
    }

    /**
     * bool decides whether the pick is saved to history. Example: stored [A, B, C] plus D becomes
     * [D, A, B, C], then index 3 is removed, leaving [D, A, B].
     */
    fun feedback(bean: Bean, bool: Boolean) {
        // 仅在需要时把选中的地址记入历史（最多保留 3 条）
        if (bool) {
            val historyList1:MutableList<Bean> = mutableListOf()
            if (historyList!=null)
                historyList1.addAll(historyList!!)
            historyList1.add(0,bean)
            if (historyList1.size>3) {
                historyList1.removeAt(3)
            }
            // Assigning the delegated property hands the JSON to Preference under the key initData
            // reads.
            var locationHistory: String by Preference("user_district_past_records", "")
            locationHistory=Gson().toJson(historyList1)
        }
        // The bean goes back under the key data as a Serializable extra with RESULT_OK, and the
        // activity finishes right after.
        val bd = Bundle()
        bd.putSerializable("data", bean)
        setResult(Activity.RESULT_OK, Intent().putExtras(bd))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The location client exists only if permission was granted, so it is stopped and
        // destroyed only in that case.
        if (mlocationClient != null) {
            //停止定位
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
    }

    /**
     * Result and history entry holding the name and id of each level; it is Serializable for the
     * result Bundle and is also written and read as JSON by Gson.
     */
    class Bean : Serializable {
        var province: String = ""
        var provinceId: String = ""
        var city: String = ""
        var cityId: String = ""
        var district: String = ""
        var districtId: String = ""

        /**
         * Called by callback before filling, so a shorter pick keeps no names or ids from an
         * earlier location fix.
         */
        fun init() {
            province = ""
            provinceId = ""
            city = ""
            cityId = ""
            district = ""
            districtId = ""
        }
    }
}
