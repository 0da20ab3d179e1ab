/*
 * Routes ViewPager2 page events by a mode code fixed at construction: the two-argument constructor
 * takes any mode and target, while the no-argument one builds mode 2 over an empty callback list.
 * Each override casts target to the type its mode needs, so a mismatched pair fails only at the
 * first event of that kind. In onPageScrollStateChanged and onPageScrolled, modes with no branch
 * ignore the event.
 */
package app.ui.insets

import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import app.ui.options.BaseFragment

import fragmentpager.PagerMediator

import java.util.ConcurrentModificationException

import ru.seltetia.android.pult.ui.screens.ap_settings.SelectionSettingsActivity

/**
 * Page change callback whose behaviour depends on [what]:
 * 0 starts loading in the selected page's fragment of a [SelectionSettingsActivity],
 * 1 updates a [PagerMediator], 2 forwards every event to a list of callbacks.
 */
@Suppress("UNCHECKED_CAST")
class PageChangeDispatcher : OnPageChangeCallback {
    /**
     * Only 0, 1 and 2 have branches; any other value reaches only the callback-list branch of
     * onPageSelected.
     */
    val what: Int
    /**
     * Untyped so one field can hold an activity, a mediator or a callback list; the real type is
     * checked by cast per event.
     */
    val target: Any

    constructor(target: Any, what: Int) : super() {
        this.what = what
        this.target = target
    }

    constructor() : super() {
        this.what = 2
        // This class never adds to the list, so events reach only callbacks placed in it through
        // target.
        this.target = ArrayList<OnPageChangeCallback>(3)
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (this.what) {
            // Mode 1 turns mediator dispatch off on every scroll-state change, whatever the state
            // value.
            1 -> (target as PagerMediator).setDispatchEnabled(false)

            2 -> {
                try {
                    // The ArrayList iterator is fail-fast, so a callback that changes this list
                    // during the loop makes the next call to next() throw
                    // ConcurrentModificationException.
                    val iterator = (target as ArrayList<OnPageChangeCallback>).iterator()
                    while (iterator.hasNext()) {
                        iterator.next().onPageScrollStateChanged(state)
                    }
                } catch (e: ConcurrentModificationException) {
                    // Rewrapped so the cause stays attached while the message states the rule the
                    // caller broke.
                    throw IllegalStateException(
                        "Adding and removing callbacks during "
                                + "dispatch to callbacks is not supported",
                        e
                    )
                }
            }
        }
    }

    /**
     * Only mode 2 reacts to scroll offsets; modes 0 and 1 drop these frequent updates.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (this.what) {
            2 -> {
                try {
                    val iterator = (target as ArrayList<OnPageChangeCallback>).iterator()
                    while (iterator.hasNext()) {
                        iterator.next().onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during "
                                + "dispatch to callbacks is not supported",
                        e
                    )
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        when (this.what) {
            // Matches by list index, so it relies on the manager listing fragments in page order;
            // e.g. position 1 with fragments [A, B] calls B.onStartLoad(), and a fragment that is
            // not a BaseFragment at that index is skipped.
            0 -> (target as SelectionSettingsActivity).supportFragmentManager
                .getFragments()
                .forEachIndexed { idx, obj ->
                    if (idx == position) {
                        (obj as? BaseFragment)?.onStartLoad()
                    }
                }

            1 -> (target as PagerMediator).setDispatchEnabled(false)

            else -> {
                // Reached by mode 2 and by any code other than 0 and 1, so those codes also need a
                // callback list as target.
                try {
                    val iterator = (target as ArrayList<OnPageChangeCallback>).iterator()
                    while (iterator.hasNext()) {
                        iterator.next().onPageSelected(position)
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException(
                        "Adding and removing callbacks during "
                                + "dispatch to callbacks is not supported",
                        e
                    )
                }
            }
        }
    }
}
