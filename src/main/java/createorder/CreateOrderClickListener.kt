package createorder

import android.view.View
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity

/**
 * Action of the order screen's save snackbar: 3 sends the order again after a failed save, any
 * other kind (2, after a successful save) closes the screen.
 */
class CreateOrderClickListener(
    private val activity: CreateOrderActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            3 -> activity.presenter.validateAndSubmit(false)
            else -> activity.finish()
        }
    }
}
