/*
 * Supplies pageCount fragments to a ViewPager through FragmentPagerAdapter, titling each page with
 * its 1-based number. Fragments returned by super.instantiateItem are recorded in fragmentTracker
 * by index. getItem returns whatever fragmentTracker holds for a position and throws if that entry
 * is null.
 */
package app.ui.callbacks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.view.ViewGroup
import app.form.AppHelpers
import app.orders.main.OrdersPagerFactory
import ru.seltetia.android.pult.ui.activity.LeaguePrizeTableActivity

class PrizePagerAdapter(
    val activity: LeaguePrizeTableActivity,
    val pageCount: Int,
    val bonusPageIndex: Int,
    val pageMode: Int,
    val gifts: HashMap<*, *>,
    fm: FragmentManager,
) : FragmentPagerAdapter(fm, 1) {

    val fragmentTracker = OrdersPagerFactory(pageCount, 2, this)

    override fun getCount(): Int = pageCount

    /**
     * Position 0 is titled as page 1. Only the page at bonusPageIndex gets the parenthesised extra
     * string; every other page gets an empty suffix.
     */
    override fun getPageTitle(position: Int): String {
        return AppHelpers.joinTwo(
            activity.getString(2131953093, position + 1),
            if (position == bonusPageIndex) AppHelpers.concatThree(" (", activity.getString(2131953636), ")") else ""
        )
    }

    override fun instantiateItem(parent: ViewGroup, index: Int): Any {
        val fragment = super.instantiateItem(parent, index) as Fragment
        // Records the fragment the base class returned under its index, so later lookups by
        // position see it.
        fragmentTracker.put(index, fragment)
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        return fragmentTracker.get(position)!! as Fragment
    }
}
