/*
 * Reacts to page changes for one of three hosts, chosen by type. For the orders fragment, it
 * unsubscribes the page being left, starts a load on the new page and records the position. For
 * LorvoDexActivity, it updates the menu and applies a pending seqNumber reset once page 0 opens.
 * It then switches page visibility, which is all it does for ClientRatingDetailsActivity.
 */
package app.orders.main

import app.utils.AppUtils
import androidx.viewpager.widget.ViewPager
import ru.seltetia.android.pult.ui.screens.main.orders.MainOtherOrdersChildFragment
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexFragment
import ru.seltetia.android.pult.ui.screens.rating.client.ClientRatingDetailsActivity
import ui.base.BaseView

/**
 * type picks the target's class: 0 MainOrdersFragment, 1 LorvoDexActivity, any other value
 * ClientRatingDetailsActivity. A mismatched target throws ClassCastException.
 */
class PageSelectedListener(
    val target: Any?,
    val type: Int
): ViewPager.OnPageChangeListener {

    override fun onPageSelected(position: Int) {
        when (type) {
            0 -> {
                // Reselecting the current page is ignored.
                if ((target as MainOrdersFragment).selectedPage == position) return
                (target.pagerAdapter?.registeredFragments?.get(target.selectedPage) as? MainOtherOrdersChildFragment)?.let {
                    // Pages missing from registeredFragments, or of another type, are skipped.
                    it.loadOnViewCreated = false
                    if (it.isPresenterAlive())
                        it.presenter.subscribed = false
                }
                (target.pagerAdapter?.registeredFragments?.get(position) as? MainOtherOrdersChildFragment)?.let {
                    it.loadOnViewCreated = true
                    if (it.isPresenterAlive()) {
                        val presenter = it.presenter
                        // Keeps a page that is already subscribed from loading again.
                        if (!presenter.subscribed) {
                            presenter.subscribed = true
                            presenter.loadOrders(presenter.fromCache, true)
                        }
                    }
                }
                // Updated last, so the lookups above still see the page being left.
                target.selectedPage = position
            }
            1 -> {
                (target as LorvoDexActivity).updateMenuVisibility(position)
                //при открытии первой вкладки после смены списка проверяем,
                //нужно ли перезагрузить данные
                if (position == 0 && target.pendingFilter.first as Boolean) {
                    // The saved number in pendingFilter.second is compared with the presenter's
                    // seqNumber. A saved number that is not positive, or is ahead of seqNumber,
                    // zeroes it. For example, saved 5 against 3 resets, while saved 2 against 3
                    // keeps it.
                    target.supportFragmentManager
                        .fragments
                        .getOrNull(position)?.let { (it as? LorvoDexFragment)
                        ?.let { fragment ->
                            val savedSeqNumber = (target.pendingFilter.second as Number).toLong()
                            if (fragment.isPresenterAlive()) {
                                fragment.presenter.apply {
                                    if (savedSeqNumber <= 0L || savedSeqNumber > seqNumber.get()) {
                                        AppUtils.log(tag, "reload")
                                        seqNumber.set(0L)
                                    }
                                }
                            }
                        } }
                    // Cleared even when no live LorvoDexFragment was found, so each pending check
                    // runs once.
                    target.pendingFilter = Pair(false, -1L)
                }
                // Treats each fragment's index in supportFragmentManager.fragments as its page
                // position.
                target.supportFragmentManager
                    .fragments
                    .forEachIndexed { index, fragment ->
                        if (index == position) {
                            (fragment as? BaseView)?.showNothing()
                        } else {
                            (fragment as? BaseView)?.showBlank()
                        }
                    }
            }
            else -> {
                (target as ClientRatingDetailsActivity).supportFragmentManager
                    .fragments
                    .forEachIndexed { index, fragment ->
                        if (index == position) {
                            (fragment as? BaseView)?.showNothing()
                        } else {
                            (fragment as? BaseView)?.showBlank()
                        }
                    }
            }
        }

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

}
