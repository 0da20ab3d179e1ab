package listeners

import android.view.View
import app.dialogs.AuctionOrderViewerAction
import app.utils.AppUtils
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog

/**
 * Focus listener of a screen's input field, chosen by [kind]. Kind 5: when the auction viewer's
 * price field gains focus, its whole text is selected 250 ms later, so a typed price replaces it.
 */
class FocusChangeHandler(private val target: Any, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (kind) {
            5 -> {
                if (hasFocus) {
                    AppUtils.runOnMainDelayed(250L, AuctionOrderViewerAction(target as AuctionOrderViewerDialog, 1))
                }
            }
        }
    }
}
