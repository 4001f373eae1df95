package com.gm.recovery.allphone.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * @Description: Fragment分页适配器
 */
class MineImageAdapter(private val pagerAdapter: FragmentManager, private val fragments: List<Fragment>?) : FragmentPagerAdapter(pagerAdapter) {
    override fun getItemId(position: Int): Long {
        return fragments!![position].hashCode().toLong()
    }

    override fun getItem(p0: Int): Fragment {
        return fragments!![p0]
    }

    override fun getCount(): Int {
        return fragments!!.size

    }

}
