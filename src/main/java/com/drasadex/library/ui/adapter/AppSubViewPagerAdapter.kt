/*
 * Supplies a fixed list of fragments to a ViewPager, one per page, with optional titles. Pages are
 * never removed by the base adapter, and every item is reported as changed, so a data-set change
 * rebuilds all pages.
 */
package com.drasadex.library.ui.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class AppSubViewPagerAdapter(fm: FragmentManager, val framentList: List<Fragment>,private val titleList:List<String>?=null) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return framentList[position]
    }

    override fun getCount(): Int {
        return framentList.size
    }

    /**
     * Uses titleList[position] when that index exists; a null list or a position past its end
     * falls back to the base title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        titleList?.run {
            return if (position < this.size) {
                this[position]
            } else {
                super.getPageTitle(position);
            }
        }
        return super.getPageTitle(position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
