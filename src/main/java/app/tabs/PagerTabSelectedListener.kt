package app.tabs

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/**
 * Turns the pager to the page of the tab picked in the tab layout. smoothScroll 1 animates the
 * turn, 0 jumps.
 */
class PagerTabSelectedListener(val viewPager: ViewPager2, val smoothScroll: Int) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        viewPager.setCurrentItem(tab.position, smoothScroll != 0)
    }

    // Only a newly selected tab turns the pager.
    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
