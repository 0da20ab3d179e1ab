/*
 * Builds page fragments on demand as an LruCache whose create hook runs when get misses, with kind
 * choosing which pager it serves and owner supplying the page data. A created fragment is kept and
 * returned by later get calls for the same index; when the cache size equals the page count, as in
 * OrdersPagerAdapter, each entry counts as one and every page can stay cached.
 */
package app.orders.main

import android.os.Bundle
import app.league.features.LeaguePrizeTableFragment
import app.lorvodex.LorvoDexPagerAdapter
import app.ui.callbacks.PrizePagerAdapter
import androidx.collection.LruCache
import ru.seltetia.android.pult.ui.screens.main.orders.MainActiveOrdersChildFragment
import ru.seltetia.android.pult.ui.screens.main.orders.MainOtherOrdersChildFragment
import ru.seltetia.android.pult.ui.screens.lorvodex.checklist.PoolChecklistOrdersFragment
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexFragment

/**
 * Собирает фрагменты для страниц заказов, предзаказов пула и призов лиги.
 */
class OrdersPagerFactory(viewCount: Int, val kind: Int, val owner: Any) : LruCache<Int, Any>(viewCount) {
    /**
     * The owner type depends on kind. Kind 0 needs a MainOrdersFragment, 1 a
     * LorvoDexPagerAdapter, and any other value a PrizePagerAdapter. A mismatch throws
     * ClassCastException.
     */
    override fun create(index: Int): Any? {
        return when (kind) {
            0 -> {
                val adapter = (owner as MainOrdersFragment).pagerAdapter
                // An index beyond the page list, or no adapter yet, falls back to COMPLETED; any
                // non-active page gets its enum name under "ARG_PAGE_STR", e.g. "CANCELED".
                val page = adapter?.pages?.getOrNull(index) ?: OrderPage.COMPLETED
                if (page == OrderPage.ACTIVE) {
                    MainActiveOrdersChildFragment()
                } else {
                    MainOtherOrdersChildFragment().apply {
                        arguments = Bundle().apply {
                            putString("ARG_PAGE_STR", page.name)
                        }
                    }
                }
            }
            1 -> {
                val params = (owner as LorvoDexPagerAdapter).poolParams
                // Index 0 gets a LorvoDexFragment, which receives poolParams under
                // "ARG_ORDERS_FILTER" only when they are not null; every other index gets
                // PoolChecklistOrdersFragment.
                if (index == 0) {
                    LorvoDexFragment().apply {
                        params?.let {
                            arguments = Bundle().apply {
                                putParcelable("ARG_ORDERS_FILTER", it)
                            }
                        }
                    }
                } else {
                    PoolChecklistOrdersFragment()
                }
            }
            else -> {
                val adapter = (owner as PrizePagerAdapter)
                // The page at bonusPageIndex is flagged under "ARG_DRIVER_IN_THIS_GROUP", pageMode
                // goes under "ARG_DRIVER_POSITION", and the gift list is added only when present
                // and non-empty, so a missing or empty list leaves "ARG_GIFTS" unset.
                val isBonus = index == adapter.bonusPageIndex
                val mode = adapter.pageMode
                val gifts = adapter.gifts[index] as List<Int>?
                val bundle = Bundle().apply {
                    putBoolean("ARG_DRIVER_IN_THIS_GROUP", isBonus)
                    putInt("ARG_DRIVER_POSITION", mode)
                    gifts?.let {
                        if (it.isNotEmpty()) {
                            putIntegerArrayList("ARG_GIFTS", ArrayList(it))
                        }
                    }
                }
                LeaguePrizeTableFragment().apply {
                    arguments = bundle
                }
            }
        }
    }
}
