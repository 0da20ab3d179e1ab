/*
 * Supplies order pages to a ViewPager: one page, or two when the activity's checklistEnabled is
 * set. Each fragment the base adapter instantiates is recorded in an OrdersPagerFactory by
 * position, and getItem reads it back from there.
 */
package app.lorvodex

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.view.ViewGroup
import app.model.DateSelection
import app.orders.main.OrdersPagerFactory
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity

class LorvoDexPagerAdapter(
    private val activity: LorvoDexActivity,
    fm: FragmentManager,
    val poolParams: DateSelection?
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentCache: OrdersPagerFactory
    /**
     * Page count is fixed when the adapter is built from checklistEnabled; a later change there is
     * not picked up.
     */
    private val pageCount: Int = if (activity.checklistEnabled) 2 else 1
    override fun getCount(): Int {
        return pageCount
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Position 0 gets the all-orders title, and any other position gets the large-orders one.
        val title = activity.getString(if (position == 0) R.string.orders_all else R.string.orders_large)
        return title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Records the fragment the base adapter returned under its position.
        fragmentCache.put(position, fragment)
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        return fragmentCache.get(position) as Fragment
    }

    init {
        // This runs after pageCount is already set, because property initializers and init blocks
        // run in declaration order.
        fragmentCache = OrdersPagerFactory(pageCount, 1, this)
    }
}
