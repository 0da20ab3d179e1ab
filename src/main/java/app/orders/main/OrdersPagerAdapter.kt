/*
 * Supplies the pages of the main orders ViewPager: active and completed always, plus canceled when
 * pultSettings enables it. Fragments live in an OrdersPagerFactory cache sized to the page count,
 * which builds missing ones on demand; the constructor argument 1 is the library's
 * resume-only-current-fragment behaviour.
 */
package app.orders.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.view.ViewGroup
import ru.seltetia.android.pult.R

/**
 * Создаёт ViewPager-страницы Main Orders.
 */
class OrdersPagerAdapter(val host: MainOrdersFragment, fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
    val pages = ArrayList<OrderPage>().apply {
        add(OrderPage.ACTIVE)
        add(OrderPage.COMPLETED)
        val settings = host.pultSettings
        if (settings.settingsOrDefault.showCanceledOrders) {
            add(OrderPage.CANCELED)
        }
    }
    /**
     * Declared after pages so pages.size is already set; the factory looks each page type up
     * through host.pagerAdapter, so the host must expose this adapter there.
     */
    val pagerFactory: OrdersPagerFactory = OrdersPagerFactory(pages.size, 0, host)

    /** The page fragments made so far, by position, under the name the page listener reads. */
    val registeredFragments: OrdersPagerFactory
        get() = pagerFactory

    override fun getCount(): Int = pages.size

    override fun getPageTitle(index: Int): String {
        return when (pages.getOrNull(index)) {
            OrderPage.ACTIVE -> host.getString(R.string.orders_page_active)
            OrderPage.COMPLETED -> host.getString(R.string.orders_page_completed)
            OrderPage.CANCELED -> host.getString(R.string.orders_page_canceled)
            else -> host.getString(R.string.orders_trip)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The fragment manager may return a restored fragment without calling getItem, so it is
        // stored in the cache to keep registeredFragments pointing at the fragment actually shown.
        val fragment = super.instantiateItem(container, position) as Fragment
        pagerFactory.put(position, fragment)
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        return pagerFactory.get(position) as Fragment
    }
}
