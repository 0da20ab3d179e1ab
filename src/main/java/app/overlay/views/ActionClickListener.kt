/*
 * Handles taps on the TimeToOrderView overlay, choosing what to do by the action code it was built
 * with. Code 0 brings the app's launch screen forward and minimizes the overlay. Codes 1 and 2 ask
 * the owner to load the ARRIVED and CLIENT_IN_CAR work statuses. Any other code acts only while an
 * order is executing.
 */
package app.overlay.views

import android.content.Context
import android.content.Intent
import android.view.View
import app.status.DriverStatus
import app.order3.Order
import app.coroutines.CoroutineLauncher
import app.coroutines4.PresenterCoroutine
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import app.overlay.views.DateField as OverlayState

class ActionClickListener(
    private val owner: TimeToOrderView,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val targetPkg = view.context.packageManager.getLaunchIntentForPackage(view.context.packageName)
                view.context.startActivity(targetPkg)
                owner.applyState(owner.urgencyLevel, OverlayState.MINIMIZED, false)
            }
            1 -> {
                owner.loadWorkStatus(DriverStatus.ARRIVED)
            }
            2 -> {
                owner.loadWorkStatus(DriverStatus.CLIENT_IN_CAR)
            }
            else -> {
                val c: Context = owner.context
                if (owner.executingOrdersHelper.currentOrderId > 0) {
                    val activeOrder: Order? = owner.executingOrdersHelper.getActiveOrder()
                    // If the active order has hasChild set, the overlay is minimized and the
                    // choice dialog opens instead of the job starting.
                    if (activeOrder != null && activeOrder.hasChild) {
                        owner.applyState(owner.urgencyLevel, OverlayState.MINIMIZED, false)
                        val intent = Intent(c, DialogWrapper::class.java)
                        // The new-task flag lets the dialog start from a context that is not an
                        // activity.
                        c.startActivity(intent.putExtra("EXTRA_TYPE", "TYPE_CHOICE_WHO_WANT_CALL").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        return
                    }
                    val loadJob = owner.refreshTimer
                    // A job that is still active is kept, so repeated taps do not start a second
                    // one.
                    if (loadJob == null || !loadJob.isActive) {
                        val scope = owner.coroutineScope
                        owner.refreshTimer = CoroutineLauncher.launch(scope, null, null, PresenterCoroutine(owner, 28), 3)
                    }
                } else {
                    return
                }
            }
        }
    }
}
