/*
 * Handles two Quanetro buttons, chosen by kind. Kind 0 launches a ticket-send coroutine in the
 * presenter scope and stores its job on the presenter, so taps while that job is active do
 * nothing. Any other kind shows the order screen with the configured order option when ordering is
 * allowed; otherwise it shows an order-calculation confirmation.
 */
package app.ui.callbacks

import android.view.View
import app.coroutines3.TicketSendLambda
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.QuanetroActivity

class QuanetroClickListener(private val activity: QuanetroActivity, private val kind: Int) :
  View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val presenter = activity.presenter
        // Starts the calculation unless one is still running
        val job = presenter.refreshJob
        if (job == null || !job.isActive) {
          presenter.refreshJob = presenter.presenterScope.launch(block = TicketSendLambda(presenter, true, false, null))
        }
      }
      else -> {
        val presenter = activity.presenter
        if (presenter.canOrder) {
          presenter.viewState.showOrder(presenter.pultSettings.getSettingsOrDefault().orderOption)
        } else {
          presenter.viewState.showCalculateOrderConfirmation()
        }
      }
    }
  }
}
