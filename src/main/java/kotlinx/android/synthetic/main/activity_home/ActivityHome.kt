package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorranex.cloudgame.R

/**
 * The views of layout activity_home, as the Android Extensions plugin would synthesize them.
 */
val Activity.mViewPager: ViewPager
    get() = findViewById(R.id.mViewPager)

val Activity.mTabLayout: TabLayout
    get() = findViewById(R.id.mTabLayout)
