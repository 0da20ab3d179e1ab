/*
 * Fragment base acting as a ViewHost that forwards start, stop and hidden-state changes to its
 * ObjectWrapper2 helper; those callbacks and getLifecycle2 are final, and it serves as its own
 * lifecycle owner.
 */
package ui.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.presenter.AddressPickerEvent
import app.presenter.ViewHost
import media2.ObjectWrapper2
import screen.ScreenCallbacks

open class EventFragment : Fragment(), ViewHost, ScreenCallbacks {
    @JvmField
    val lifecycleHelper = ObjectWrapper2(this)

    final override fun getLifecycle2(): LifecycleOwner {
        return this
    }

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

    /**
     * Ignores the event by default; subclasses override it to react.
     */
    override fun setListener(addressPickerEvent: AddressPickerEvent) {
    }
}
