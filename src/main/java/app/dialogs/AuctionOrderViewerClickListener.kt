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
            // Mode 0 jumps to the position equal to the order's own id.
            0 -> {
                dialog.setPosition(dialog.order.orderId)
            }
            1 -> {
                // Confirming while still on the order's own position is refused: an error dialog
                // is shown and nothing else happens.
                if (dialog.currentPosition == dialog.order.orderId) {
                    val builder = MessageDialogBuilder(MessageDialog(dialog), 5)
                    builder.setTitleRes(R.string.order_dialog_not_possible)
                    builder.setMessageRes(R.string.distribution_error_possible_owngag)
                    builder.setSecondaryButton(R.string.close, null)
                    builder.buildDialog()?.show()
                    return
                }

                val minPos = dialog.minPosition
                val maxPos = dialog.maxPosition
                val position = dialog.currentPosition
                // Only a position within min..max, inclusive, is applied.
                if (minPos <= position && position <= maxPos) {
                    dialog.setPosition(position)
                }
            }
            else -> {
                // Any other mode closes the viewer.
                dialog.finish()
            }
        }
    }
}
