/*
 * Two-level picker for fruit categories. start fetches the menu, and the first list shows the
 * top-level categories. The second list shows the sub-types of the marked category. Tapping a
 * category moves the single bool mark and reloads the second list. Tapping a sub-type marks it,
 * returns it to the caller and closes.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.OnItemClickListener
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.bean.FriutTypeListBean
import com.mivevel.nurserystock.bean.FruitTypeBean
import com.mivevel.nurserystock.bean.SelectFruitCategoriesBean
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.ui.publish.adapter.SelectFruitCategoriesAdapter
import com.mivevel.nurserystock.ui.publish.adapter.SelectFruitCategoriesAdapter2
import com.mivevel.nurserystock.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectFruitCategoriesActivity: BaseSwipeBackActivity() {

    override fun initData() {
    }

    private lateinit var mdata: List<FruitTypeBean>

    /**
     * 适配器
     */
    private lateinit var adapter1: SelectFruitCategoriesAdapter
    private lateinit var adapter2: SelectFruitCategoriesAdapter2

    override fun initView() {
        findViewById<IRecyclerView>(R.id.irecycleview1).layoutManager = LinearLayoutManager(this)
        adapter1 = SelectFruitCategoriesAdapter(findViewById<IRecyclerView>(R.id.irecycleview1), ArrayList<FruitTypeBean>(), R.layout.adapter_select_fruit_categories)
        findViewById<IRecyclerView>(R.id.irecycleview2).layoutManager = LinearLayoutManager(this)
        adapter2 = SelectFruitCategoriesAdapter2(findViewById<IRecyclerView>(R.id.irecycleview2), ArrayList<FriutTypeListBean>(), R.layout.adapter_select_fruit_categories_2)
        adapter1.setOnItemClickListener(object :OnItemClickListener<FruitTypeBean>{
            override fun onItemClick(parent: ViewGroup?, view: View?, t: FruitTypeBean?, position: Int) {
                // Clearing every bool before setting the tapped one keeps exactly one category
                // highlighted. For example, tapping the third item turns off the first, which
                // start marked by default.
                for (i in mdata){
                    i.bool = false
                }
                t?.bool=true
                adapter1.notifyDataSetChanged()
                // The second list is emptied first so that sub-types of the previous category do
                // not stay beside the new ones.
                adapter2.clear()
                adapter2.addAll(t?.friutTypeList)
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: FruitTypeBean?, position: Int): Boolean {
                return false
            }

        })
        adapter2.setOnItemClickListener(object : OnItemClickListener<FriutTypeListBean> {
            override fun onItemClick(parent: ViewGroup?, view: View?, t: FriutTypeListBean?, position: Int) {
                // Here the marks are cleared through adapter2.all, the sub-types currently shown,
                // not through mdata.
                for (i in adapter2.all){
                    i.bool = false
                }
                t?.bool = true
                adapter2.notifyDataSetChanged()
                val bundle = Bundle()
                bundle.putSerializable("data", t)
                // -1 is Activity.RESULT_OK; the caller gets the chosen FriutTypeListBean under the
                // key "data".
                setResult(-1,Intent().putExtras(bundle))
                finish()
            }

            override fun onItemLongClick(parent: ViewGroup?, view: View?, t: FriutTypeListBean?, position: Int): Boolean {
                return false
            }
        })
    }

    override fun start() {
        // The request carries no parameters; the empty map only feeds Utils.getSign to build the
        // signature.
        val map:MutableMap<String,String> = HashMap()
        RetrofitHelper.service.getFruitTypeMenu(Utils.getSign(map)).enqueue(object : Callback<SelectFruitCategoriesBean> {
            override fun onFailure(call: Call<SelectFruitCategoriesBean>, t: Throwable) {
                // On a network failure only a toast appears, and both lists stay empty.
                showToast("获取数据失败")
            }

            override fun onResponse(call: Call<SelectFruitCategoriesBean>, response: Response<SelectFruitCategoriesBean>) {
                // A non-zero code or a null result is dropped silently, leaving both lists empty
                // and mdata unassigned.
                if (response.body()?.code==0){
                    if (response.body()?.result != null){
                        mdata = response.body()!!.result!!
                        if (mdata.isNotEmpty()){
                            // The first category is pre-marked and its sub-types are loaded, so
                            // the screen opens with the second list matching the first list's
                            // highlight.
                            mdata[0].bool = true
                            adapter1.addAll(mdata)
                            if (mdata.isNotEmpty()){
                                adapter2.addAll(mdata[0].friutTypeList)
                            }
                        }
                    }
                }
            }

        })

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_select_fruit_categories
    }

}
