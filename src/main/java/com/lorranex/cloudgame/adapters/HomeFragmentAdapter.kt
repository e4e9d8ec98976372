/*
 * Supplies a fixed list of fragments to a ViewPager as pages, and takes each page's tab title from
 * the titles list at the same index.
 */
package com.lorranex.cloudgame.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomeFragmentAdapter (fm: FragmentManager, private val titles: List<String>, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are read by position, so titles needs at least as many entries as fragments.
        return titles[position]
    }


}
