/*
 * Serves a replaceable fragment list to a ViewPager: setFragments removes the manager's fragments
 * synchronously, swaps the list, then makes the pager rebuild each page.
 */
package com.mivevel.nurserystock.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class MyPagerAdapter(private val mFragmentManager: FragmentManager, private var list: List<Fragment>?) : FragmentPagerAdapter(mFragmentManager) {
    fun setFragments(list: List<Fragment>) {
        val ft = this.mFragmentManager.beginTransaction()
        for (f in this.mFragmentManager.fragments) {
            ft.remove(f)
        }
        ft.commitNow()
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItem(position: Int) = list?.get(position)

    override fun getCount() = list!!.size

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager drop and re-request every page after notifyDataSetChanged.
        return POSITION_NONE
    }
}
