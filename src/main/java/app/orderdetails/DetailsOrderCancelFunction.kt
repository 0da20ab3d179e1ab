package app.orderdetails

import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

/**
 * The cancel button of the order edit dialog on the order details screen: the dialog closes and
 * nothing is sent. The type is kept for its caller.
 */
class DetailsOrderCancelFunction(
    private val activity: DetailsOrderActivity,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        activity.editDialog?.dialog?.dismiss()
    }
}
