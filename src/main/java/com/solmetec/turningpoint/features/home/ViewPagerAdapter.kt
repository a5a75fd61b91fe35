package com.solmetec.turningpoint.features.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages appear in the order they were added.
 */
class ViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val fragmentList = ArrayList<Fragment>()
    private val fragmentsTitle = ArrayList<String>()

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        fragmentsTitle.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * Titles are indexed by page position, so they line up only when each page was added together
     * with its title. A page without a title has none (null).
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentsTitle.getOrNull(position)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
