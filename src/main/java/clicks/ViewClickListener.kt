package clicks

import android.view.View
import app.util4.AlertOrdersDialogs
import app.util4.IlsOrdersFeature
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment

/**
 * Clicks on the rows of the freight settings screen. Kind 1 toggles the ILS orders setting and
 * kind 2 the auction orders setting; each then shows the stored value read back on its switch.
 * Any other kind is the home address row, which opens the address picker.
 */
class ViewClickListener(val fragment: APSettGruzFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val viewState = fragment.createPresenter().viewState
        when (kind) {
            1 -> {
                AlertOrdersDialogs.toggleAlertOrdersDialog(IlsOrdersFeature.ILS_ORDERS)
                viewState.setEditable(AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.ILS_ORDERS))
            }
            2 -> {
                AlertOrdersDialogs.toggleAlertOrdersDialog(IlsOrdersFeature.AUCTION_ORDERS)
                viewState.setSaveEnabled(AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.AUCTION_ORDERS))
            }
            else -> viewState.showPickAddressActivity()
        }
    }
}
