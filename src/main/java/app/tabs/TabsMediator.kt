package app.tabs

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/**
 * Keeps a tab layout in step with a pager: one tab per page, each set up by [configure] with its
 * position. The owner attaches it once and sets [adapter] to the pager's adapter.
 */
class TabsMediator(
    val tabLayout: TabLayout,
    val viewPager: ViewPager2,
    val configure: (TabLayout.Tab, Int) -> Unit,
) {
    var attached = false
    var adapter: RecyclerView.Adapter<*>? = null

    /** Rebuilds the tabs from the adapter's pages and selects the pager's current page. */
    fun populateTabs() {
        tabLayout.removeAllTabs()
        val adapter = adapter ?: return
        val count = adapter.itemCount
        for (position in 0 until count) {
            val tab = tabLayout.newTab()
            configure(tab, position)
            tabLayout.addTab(tab, false)
        }
        if (count > 0) {
            val current = minOf(viewPager.currentItem, tabLayout.tabCount - 1)
            if (current != tabLayout.selectedTabPosition) {
                tabLayout.selectTab(tabLayout.getTabAt(current))
            }
        }
    }
}
