package confirm

import android.app.Activity
import listeners.FinishListener
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity

/**
 * The cancel slide of the order confirmation screen. Letting go with the knob at the end cancels
 * the ride; a release that snaps the knob back does nothing.
 */
class ConfirmSlideListener(val activity: Activity) : FinishListener {
    override fun onFinish(completed: Boolean, maxX: Int) {
        if (completed) {
            (activity as ConfirmOrderActivity).currentPresenter().cancelRide()
        }
    }
}
