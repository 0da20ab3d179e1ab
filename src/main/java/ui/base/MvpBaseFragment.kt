/*
 * Moxy fragment base that forwards start, stop and hidden-state changes to its ObjectWrapper2
 * helper.
 */
package ui.base

import moxy.MvpAppCompatFragment
import media2.ObjectWrapper2
import screen.ScreenCallbacks

open class MvpBaseFragment : MvpAppCompatFragment(), ScreenCallbacks {
    @JvmField
    val lifecycleHelper = ObjectWrapper2(this)

    override fun onSetupViews() {
    }

    open fun isBackHandled(): Boolean {
        return false
    }

    override fun onBindData() {
    }

    final override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lifecycleHelper.updateChildFragments(hidden = hidden)
    }

    /**
     * Unlike the other bases these overrides are open, so subclasses must call super to keep the
     * helper informed.
     */
    override fun onStart() {
        super.onStart()
        lifecycleHelper.onShow()
    }

    override fun onStop() {
        super.onStop()
        lifecycleHelper.onHide()
    }
}
