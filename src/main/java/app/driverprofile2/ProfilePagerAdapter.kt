/*
 * A two-page fragment pager shared by three screens. Each constructor fixes kind, host and a
 * FragmentRegistry sized to the page count. Kind selects which host's strings serve as page
 * titles. instantiateItem records every fragment the FragmentManager returns into the registry,
 * and getItem reads fragments back from that registry instead of creating them.
 */
package app.driverprofile2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import ru.seltetia.android.pult.ui.activity.LeagueActivity
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity
import ru.seltetia.android.pult.ui.screens.rating.client.ClientRatingDetailsActivity

class ProfilePagerAdapter : FragmentPagerAdapter {
    val fragments: FragmentRegistry
    val host: AppCompatActivity
    val kind: Int
    val pageCount = 2

    /**
     * Behavior 0 in the FragmentPagerAdapter super call is the user-visible-hint mode.
     */
    constructor(activity: DriverProfileActivity, fm: FragmentManager) : super(fm, 0) {
        this.kind = 0
        this.host = activity
        this.fragments = FragmentRegistry(pageCount, 0)
    }

    constructor(activity: ClientRatingDetailsActivity, fm: FragmentManager) : super(fm, 0) {
        this.kind = 1
        this.host = activity
        this.fragments = FragmentRegistry(pageCount, 2)
    }

    /**
     * Behavior 1 in the FragmentPagerAdapter super call resumes only the current fragment, unlike
     * the other two screens.
     */
    constructor(activity: LeagueActivity, fm: FragmentManager) : super(fm, 1) {
        this.kind = 2
        this.host = activity
        this.fragments = FragmentRegistry(pageCount, 3)
    }

    /**
     * Every kind returns pageCount, so each screen always shows two pages.
     */
    override fun getCount(): Int {
        when (this.kind) {
            0 -> return this.pageCount
            1 -> return this.pageCount
            else -> {}
        }
        return this.pageCount
    }

    /**
     * Position 0 takes the first title string, and any other position takes the second.
     */
    override fun getPageTitle(position: Int): String? {
        when (this.kind) {
            0 -> return (this.host as DriverProfileActivity).getString(if (position == 0) 2131952235 else 2131952234)
            1 -> {
                val string = (this.host as ClientRatingDetailsActivity).getString(if (position == 0) 2131952000 else 2131951999)
                // Only the client rating titles are uppercased.
                return string.uppercase()
            }
            else -> return (this.host as LeagueActivity).getString(if (position == 0) 2131951806 else 2131952688)
        }
    }

    /**
     * The super call returns the fragment the FragmentManager already holds for this position, or
     * a new one. Storing it keeps the registry pointing at the live instance after the activity is
     * recreated.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        when (this.kind) {
            0 -> {
                val o = super.instantiateItem(container, position) as Fragment
                this.fragments.put(position, o)
                return o
            }
            1 -> {
                val o2 = super.instantiateItem(container, position) as Fragment
                this.fragments.put(position, o2)
                return o2
            }
            else -> {
                val o3 = super.instantiateItem(container, position) as Fragment
                this.fragments.put(position, o3)
                return o3
            }
        }
    }

    /**
     * getItem creates nothing. It reads the registry, so for every kind a position with nothing
     * stored makes the cast throw.
     */
    override fun getItem(position: Int): Fragment {
        val value: Fragment
        when (this.kind) {
            0 -> {
                val value2 = this.fragments.get(position) as Fragment
                return value2
            }
            1 -> {
                value = this.fragments.get(position) as Fragment
            }
            else -> {
                return this.fragments.get(position)!! as Fragment
            }
        }
        return value
    }
}
