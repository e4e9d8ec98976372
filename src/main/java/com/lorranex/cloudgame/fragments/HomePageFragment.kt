/*
 * Hosts a set of swipeable pages under a row of tabs: six HomePageRecommendFragment pages and six
 * titles are paired by index and handed to HomeFragmentAdapter on the child fragment manager. All
 * three are built lazily on first use in onCreateView, which attaches the adapter to the ViewPager
 * and links the TabLayout to it so the tabs follow the pages.
 */
package com.lorranex.cloudgame.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorranex.cloudgame.R
import com.lorranex.cloudgame.adapters.HomeFragmentAdapter
import java.util.ArrayList

class HomePageFragment : Fragment() {

    /**
     * Held by this fragment, so the same page instances are reused if the view is recreated; its
     * size must match titleList, with page i shown under title i.
     */
    private val fragments: ArrayList<Fragment> by lazy {
        val list: ArrayList<Fragment> = arrayListOf()
        list.add(HomePageRecommendFragment())
        list.add(HomePageRecommendFragment())
        list.add(HomePageRecommendFragment())
        list.add(HomePageRecommendFragment())
        list.add(HomePageRecommendFragment())
        list.add(HomePageRecommendFragment())

        list
    }
    private val titleList: ArrayList<String> by lazy {
        val list: ArrayList<String> = arrayListOf()
        list.add("推荐")
        list.add("轻松上手")
        list.add("热门网游")
        list.add("精品大作")
        list.add("经典单机")
        list.add("轻松上手")
        list
    }
    /**
     * Using childFragmentManager ties the pages' lifecycle to this fragment rather than to the
     * activity.
     */
    private val mAdapter: HomeFragmentAdapter by lazy {
        HomeFragmentAdapter(
            childFragmentManager,
            titleList,
            fragments
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home_page, container, false)
        view.findViewById<ViewPager>(R.id.viewPagerHomePage).adapter = mAdapter
        // Keeps pages within two positions of the visible one attached while the user swipes.
        view.findViewById<ViewPager>(R.id.viewPagerHomePage).offscreenPageLimit = 2
        // setupWithViewPager builds the tabs from the pager's adapter and keeps the selected tab
        // and the current page in step.
        view.findViewById<TabLayout>(R.id.tabHomePage)
            .setupWithViewPager(view.findViewById(R.id.viewPagerHomePage))
        // Scrollable mode lets the six tabs extend past the screen width instead of being squeezed
        // into it.
        view.findViewById<TabLayout>(R.id.tabHomePage).tabMode =
            TabLayout.MODE_SCROLLABLE

        return view
    }

}
