/*
 * Supplies the two paid shifts tabs to a FragmentPagerAdapter. Each fragment the superclass
 * instantiates is recorded in a FragmentRegistry keyed by position, and getItem reads it back from
 * there.
 */
package app.ui.callbacks

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.driverprofile2.FragmentRegistry
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import java.util.Locale

class PaidShiftsPagerAdapter(
    val activity: PaidShiftsActivity,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, 0) {

    val tabCount = 2
    val fragmentCache = FragmentRegistry(tabCount, tabCount * 2)

    override fun getCount(): Int = tabCount

    override fun getItem(position: Int): Fragment {
        val cached = fragmentCache.get(position)
        // If the registry has no entry for the position, !! throws NullPointerException.
        return cached!! as Fragment
    }

    override fun getPageTitle(position: Int): String {
        // Position 0 is titled current shifts and every other position future shifts. Locale.ROOT
        // keeps the uppercasing independent of the device locale.
        val resId = if (position == 0) R.string.current_shifts else R.string.future_shifts
        return activity.getString(resId).uppercase(Locale.ROOT)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentCache.put(position, fragment)
        return fragment
    }
}
