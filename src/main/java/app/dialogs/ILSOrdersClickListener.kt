/*
 * Handles clicks in an ILSOrdersDialog by kind. Kind 0 and every kind other than 1 close the view,
 * but only while no take job is running. Kind 1 does one of two things. It asks to open a shift
 * when the shift is closed, the low-rate flag is on and the rating is below the block value.
 * Otherwise it resolves the selected order and passes its first address text to showOrderError.
 */
package app.dialogs

import android.view.View
import app.address2.AddressEntity
import values.ValueReader
import app.status.DriverStatus
import app.driverrating.DriverRatingManager
import app.order3.Order
import app.settings2.WorkStatusManager
import app.common2.MessageResources
import ru.seltetia.android.pult.ui.dialog.ILSOrdersDialog

class ILSOrdersClickListener(
    private val dialog: ILSOrdersDialog,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (this.kind) {
            0 -> {
                val presenter = this.dialog.presenter
                val job = presenter.takeOrderJob
                if (job == null || !job.isActive) {
                    // A click during an active take is ignored, so the dialog can't close
                    // mid-take.
                    presenter.getViewState().close()
                }
            }
            1 -> {
                val presenter = this.dialog.presenter
                val orders = presenter.orders
                // All three conditions must hold, and both numbers default to 0 when read. For
                // example, a rating of 3 with a block value of 4 asks to open a shift, while 4
                // against 4 falls through.
                if (WorkStatusManager.instance.getStatus() == DriverStatus.SHIFT_CLOSED
                    && DriverRatingManager.ilsOnlyViewWithLowRateFlag.isEnabled()
                    && ValueReader.readInt(DriverRatingManager.ratingApFlag, 0) <
                    ValueReader.readInt(DriverRatingManager.blockIlsLessFlag, 0)
                ) {
                    presenter.getViewState().showOpenShiftDialog()
                } else {
                    // While a take job is active the click does nothing.
                    val job = presenter.takeOrderJob
                    if (job == null || !job.isActive) {
                        // A single order is used regardless of selectedOrderId. With more orders,
                        // the first one whose id matches is used, or null if none does.
                        val selectedOrder = if (orders.size == 1) {
                            orders[0]
                        } else {
                            var matched: Order? = null
                            for (o in orders) {
                                if (o.orderId == presenter.selectedOrderId) {
                                    matched = o
                                    break
                                }
                            }
                            matched
                        }
                        if (selectedOrder == null) {
                            presenter.getViewState().showOrderSummary(MessageResources.orderNotFound)
                        } else {
                            // Stores the resolved id, which matters when the single-order shortcut
                            // made the choice.
                            presenter.selectedOrderId = selectedOrder.orderId
                            val address = selectedOrder.addresses.firstOrNull()
                            // The text is the first address's title. A null title falls back to a
                            // string resource, or to a fixed label when no context is returned. An
                            // order without addresses gives an empty string.
                            val code = if (address != null) {
                                (address as AddressEntity).buildTitle(false) ?: run {
                                    val context = com.bumptech.glide.c_2.f()
                                    context?.getString(2131952076) ?: "Координаты точки"
                                }
                            } else {
                                ""
                            }
                            presenter.getViewState().showOrderError(code)
                        }
                    }
                }
            }
            else -> {
                val presenter = this.dialog.presenter
                val job = presenter.takeOrderJob
                if (job == null || !job.isActive) {
                    presenter.getViewState().close()
                }
            }
        }
    }
}
