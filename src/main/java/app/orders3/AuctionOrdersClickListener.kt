/*
 * Click handler for the auction orders dialog. Actions 0 and 1 finish the dialog. Any other action
 * builds the alert-off picker if it doesn't exist yet, clears its selection and refreshes it. The
 * picker's OK button runs AuctionCloseAction with kind 1, which reads that selection.
 */
package app.orders3

import android.support.v4.media.session.b_2
import android.view.View
import app.util4.AlertOrdersDialogs
import app.alerts.AuctionEmptyItem
import app.alerts.AuctionTimeItem
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.AuctionOrdersDialog
import app.picker.PickerDialogController
import pickerbuilder.PickerDialogBuilder as DialogBuilder

class AuctionOrdersClickListener(private val dialog: AuctionOrdersDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                dialog.finish()
            }
            1 -> {
                dialog.finish()
            }
            else -> {
                // The picker is built only on the first such click and kept in dialog.dialog, so
                // later clicks reuse it.
                if (dialog.dialog == null) {
                    val builder = DialogBuilder(PickerDialogController(dialog), 8)
                    builder.setTitle(R.string.alert_orders_dialog_title)
                    // Labels follow the order of AlertOrdersDialogs.items, so a row's position is
                    // the index that AuctionCloseAction looks up. Time items pass minutes times 60
                    // to b_2.p, so 15 becomes 900.
                    builder.setItems(AlertOrdersDialogs.items.map { item ->
                        when (item) {
                            is AuctionEmptyItem -> dialog.getString(R.string.alert_orders_dialog_empty)
                            is AuctionTimeItem -> b_2.p(dialog, item.minutes * 60)
                            else -> throw NoWhenBranchMatchedException()
                        }
                    })
                    builder.setPositiveButton(R.string.alert_orders_dialog_btn_ok, AuctionCloseAction(dialog, 1))
                    (builder.controller as PickerDialogController).config.setNegativeButton(R.string.alert_orders_dialog_btn_cancel, null)
                    dialog.dialog = builder.create()
                }
                val pickerDialog = dialog.dialog
                if (pickerDialog != null) {
                    val adapter = pickerDialog.adapter
                    // Resetting to -1 each time means pressing OK without picking a row falls back
                    // to 30 minutes in AuctionCloseAction.
                    adapter.selectedId = -1
                    adapter.notifyDataSetChanged()
                }
                val shownDialog = dialog.dialog
                shownDialog?.refreshDialog()
            }
        }
    }
}
