package app.tabs

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/** Moves the tab indicator along with the pager and selects the tab of the page that settles. */
class TabsPageChangeCallback(val tabLayout: TabLayout) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        tabLayout.setScrollPosition(position, positionOffset, false, true)
    }

    override fun onPageSelected(position: Int) {
        if (tabLayout.selectedTabPosition != position && position < tabLayout.tabCount) {
            tabLayout.selectTab(tabLayout.getTabAt(position))
        }
    }
}
