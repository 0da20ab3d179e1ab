package callbacks

import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity

/**
 * Actions of the order parkings screen. Kind 0 is the message box's retry button: the parkings are
 * loaded again. Any other kind is the error dialog's close button: the screen is left.
 */
class ParkingsActionListener(val activity: OrderParkingsActivity, val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            activity.presenter.loadParkings()
        } else {
            activity.finish()
        }
    }
}
