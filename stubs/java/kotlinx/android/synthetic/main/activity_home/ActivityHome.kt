/*
 * Stand-in for what the Kotlin Android Extensions compiler plugin generates from layout activity_home
 * (kotlinx.android.synthetic.main.activity_home.*): the plugin does not run with this build's Kotlin.
 */
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorranex.cloudgame.R

val Activity.mViewPager: ViewPager
    get() = findViewById(R.id.mViewPager)

val Activity.mTabLayout: TabLayout
    get() = findViewById(R.id.mTabLayout)
