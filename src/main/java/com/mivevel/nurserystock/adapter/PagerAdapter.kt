/*
 * Supplies a fixed fragment list, with optional tab titles, to a ViewPager by position.
 */
package com.mivevel.nurserystock.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class PagerAdapter : FragmentPagerAdapter {
    private var fragments: List<Fragment>? = null
    private var mTitles: Array<String>? = null

    constructor(fm: FragmentManager, fragments: List<Fragment>) : super(fm) {
        this.fragments = fragments
    }

    constructor(fm: FragmentManager, fragments: List<Fragment>, titles: Array<String>) : super(fm) {
        this.fragments = fragments
        mTitles = titles
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are indexed by the same position as the fragments, so the array needs at least as
        // many entries as the list; without titles, the base class result is used.
        return if (mTitles != null) {
            mTitles!![position]
        } else super.getPageTitle(position)
    }
}
