/*
 * Invoking it with a Dialog ignores the dialog and forwards the stored values to
 * AppUtils.launchPaymentApp.
 */
package app.util4

import android.app.Dialog
import android.content.Context
import app.order3.Order
import app.utils.AppUtils

class DialogConfirmAction(
    val firstCode: Int,
    val secondCode: Int,
    val context: Context,
    val firstText: String,
    val secondText: String,
    val callback: Order,
) : Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
        // The second code and text are passed before the first ones.
        AppUtils.launchPaymentApp(secondCode, firstCode, context, secondText, firstText, callback)
    }
}
