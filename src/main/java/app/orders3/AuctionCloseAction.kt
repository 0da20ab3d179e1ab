/*
 * Callback run as a no-argument function for the auction orders dialog. Kind 0 turns the presenter
 * off. Any other kind reads the picker's current selection, switches the auction-orders alert off
 * for a span taken from it, and then closes the view.
 */
package app.orders3

import app.util4.AlertOrdersDialogs
import app.alerts.AuctionEmptyItem
import app.alerts.AuctionTimeItem
import app.util4.IlsOrdersFeature
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.AuctionOrdersDialog

class AuctionCloseAction(private val dialog: AuctionOrdersDialog, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (this.kind) {
            0 -> {
                dialog.getPresenter().setEnabled(false)
            }
            else -> {
                val pickerDialog = dialog.dialog
                // The index is -1 when no picker dialog exists; getOrNull below turns -1, or any
                // index past the end of the items, into null.
                val selectedIndex = if (pickerDialog != null) {
                    pickerDialog.adapter.selectedId
                } else {
                    -1
                }
                val presenter = dialog.getPresenter()
                val result = AlertOrdersDialogs.items.getOrNull(selectedIndex)
                if (result != null) {
                    if (result is AuctionEmptyItem) {
                        // The empty entry passes 0 minutes.
                        AlertOrdersDialogs.setAlertOrdersDialogEnabled(IlsOrdersFeature.AUCTION_ORDERS, false, 0)
                    } else {
                        if (result !is AuctionTimeItem) {
                            throw NoWhenBranchMatchedException()
                        }
                        AlertOrdersDialogs.setAlertOrdersDialogEnabled(IlsOrdersFeature.AUCTION_ORDERS, false, result.minutes)
                    }
                } else {
                    // With no valid selection the span falls back to 30, for example when
                    // selectedId is still -1 after the picker reset in AuctionOrdersClickListener.
                    AlertOrdersDialogs.setAlertOrdersDialogEnabled(IlsOrdersFeature.AUCTION_ORDERS, false, 30)
                }
                (presenter.getViewState() as OrdersAuctionView).close()
            }
        }
    }
}
