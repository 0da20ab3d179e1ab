package app.dialogs

import android.view.View
import app.dialogs.MessageDialogBuilder
import app.picker.MessageDialog
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog

class AuctionOrderViewerClickListener(
    val dialog: AuctionOrderViewerDialog,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            // Mode 0 accepts the order at its own price.
            0 -> {
                dialog.handleAction(dialog.order.price)
            }
            1 -> {
                // Offering the order's own price is refused: an error dialog is shown and nothing
                // else happens.
                if (dialog.selectedPrice == dialog.order.price) {
                    val builder = MessageDialogBuilder(MessageDialog(dialog), 5)
                    builder.setTitleRes(R.string.order_dialog_not_possible)
                    builder.setMessageRes(R.string.distribution_error_possible_owngag)
                    builder.setSecondaryButton(R.string.close, null)
                    builder.buildDialog()?.show()
                    return
                }

                val minPos = dialog.minAllowedPrice
                val maxPos = dialog.maxAllowedPrice
                val position = dialog.selectedPrice
                // Only a price within min..max, inclusive, is offered.
                if (minPos <= position && position <= maxPos) {
                    dialog.handleAction(position)
                }
            }
            else -> {
                // Any other mode closes the viewer.
                dialog.finish()
            }
        }
    }
}
