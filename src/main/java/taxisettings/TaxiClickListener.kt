package taxisettings

import android.view.View
import app.util4.AlertOrdersDialogs
import app.util4.IlsOrdersFeature
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiFragment

/**
 * Clicks on the rows of the taxi settings screen. Kind 0 toggles the ILS orders setting, any other
 * kind the auction orders setting; each then shows the stored value read back on its switch.
 */
class TaxiClickListener(val fragment: APSettTaxiFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            AlertOrdersDialogs.toggleAlertOrdersDialog(IlsOrdersFeature.ILS_ORDERS)
            fragment.setButtonsEnabled(AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.ILS_ORDERS))
        } else {
            AlertOrdersDialogs.toggleAlertOrdersDialog(IlsOrdersFeature.AUCTION_ORDERS)
            fragment.setLoading(AlertOrdersDialogs.shouldShowAlertOrdersDialog(IlsOrdersFeature.AUCTION_ORDERS))
        }
    }
}
