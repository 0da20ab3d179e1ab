package app.orders.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.t0_2
import androidx.viewpager.widget.ViewPager
import ru.seltetia.android.pult.R

/**
 * Создаёт ViewPager-страницы Main Orders.
 */
class OrdersPagerAdapter(val host: MainOrdersFragment, fm: FragmentManager) : t0_2(fm, 1) {
    /**
     * Page order is fixed: ACTIVE, COMPLETED, then CANCELED only if showCanceledOrders is on. The
     * setting is read once at construction, so a change needs a new adapter.
     */
    val pages = ArrayList<OrderPage>().apply {
        add(OrderPage.ACTIVE)
        add(OrderPage.COMPLETED)
        val settings = host.pultSettings
        if (settings.settingsOrDefault.showCanceledOrders) {
            add(OrderPage.CANCELED)
        }
    }
    /**
     * Sized to the page count. Kind 0 builds order pages from host.
     */
    val pagerFactory: OrdersPagerFactory = OrdersPagerFactory(pages.size, 0, host)

    override fun c(): Int = pages.size

    override fun d(index: Int): String {
        // Any index outside pages falls back to the orders_trip title.
        return when (pages.getOrNull(index)) {
            OrderPage.ACTIVE -> host.getString(R.string.orders_page_active)
            OrderPage.COMPLETED -> host.getString(R.string.orders_page_completed)
            OrderPage.CANCELED -> host.getString(R.string.orders_page_canceled)
            else -> host.getString(R.string.orders_trip)
        }
    }

    override fun e(container: ViewPager, position: Int): Any {
        val fragment = super.e(container, position) as Fragment
        pagerFactory.put(position, fragment)
        return fragment
    }

    override fun i(position: Int): Fragment {
        return pagerFactory.get(position) as Fragment
    }
}
