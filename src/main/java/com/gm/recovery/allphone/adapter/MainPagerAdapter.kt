/*
 * Serves a fixed fragment list to a ViewPager through FragmentPagerAdapter, so the page count and
 * page contents come straight from that list.
 */
package com.gm.recovery.allphone.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * @Description: Fragment分页适配器
 */
class MainPagerAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>?) : FragmentPagerAdapter(fragmentManager) {
    /**
     * The id comes from the fragment's hashCode, so the FragmentManager tag follows the fragment
     * object rather than its position. A null list makes every method throw.
     */
    override fun getItemId(position: Int): Long {
        return fragments!![position].hashCode().toLong()
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getCount(): Int {
        return fragments!!.size

    }

}
