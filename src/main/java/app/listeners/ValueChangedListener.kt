package app.listeners

import android.view.View
import app.dialogs.PoolOrderPriceDialog

/**
 * Follows the price typed into the pool order price dialog (kind 6): once the price changes, the
 * error about the earlier price no longer applies and is hidden until the next check.
 */
class ValueChangedListener(val dialog: PoolOrderPriceDialog, val kind: Int) : (Int) -> Unit {
    override fun invoke(price: Int) {
        dialog.errorView?.visibility = View.GONE
    }
}
