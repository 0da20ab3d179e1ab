/*
 * Fragment base that forwards start, stop and hidden-state changes to its ObjectWrapper2 helper;
 * those callbacks are final so subclasses cannot skip the forwarding, while onSetupViews and
 * onBindData default to no-ops.
 */
package ui.base

import androidx.fragment.app.Fragment
import media2.ObjectWrapper2
import screen.ScreenCallbacks

open class BaseFragment : Fragment(), ScreenCallbacks {
    @JvmField
    val lifecycleHelper = ObjectWrapper2(this)

    override fun onSetupViews() {
    }

    override fun onBindData() {
    }

    final override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lifecycleHelper.updateChildFragments(hidden = hidden)
    }

    public final override fun onStart() {
        super.onStart()
        lifecycleHelper.onShow()
    }

    public final override fun onStop() {
        super.onStop()
        lifecycleHelper.onHide()
    }
}
