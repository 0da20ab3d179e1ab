/*
 * Runs a presenter action by code: 0 calls loadOrders(true), 1 applies and saves the tariff filter
 * picked in the dialog, and any other code calls loadOrders(false) unless a load is running.
 */
package app.dispatch3

import app.maps.util.MediaCompatHelper
import app.settings.AppSettings
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity

class PoolILSOrdersCallback(private val activity: PoolILSOrdersActivity, private val action: Int) :
    (() -> Unit) {
    override fun invoke() {
        when (action) {
            0 -> activity.presenter.loadOrders(true)

            1 -> {
                val dialog = activity.tariffChoiceDialog
                // With no dialog or adapter the choice is -1, so getOrNull yields null and the
                // filter stays unchanged.
                val choice = dialog?.adapter?.selectedPosition ?: -1
                val presenter = activity.presenter

                val feature =
                    MediaCompatHelper.enabledFeatures().getOrNull(choice) ?: return

                presenter.filter = feature
                AppSettings.setInt(feature.ordinal, "ILS_ORDERS_LAST_FILTER")
                presenter.updateList()
            }

            else -> {
                val presenter = activity.presenter

                // A null job counts as inactive, so a second load never starts while one runs.
                if (presenter.loadJob?.isActive != true) {
                    presenter.isLoading = true
                    // loadOrders starts the load job and stores it in loadJob.
                    presenter.loadOrders(false)
                }
            }
        }
    }
}
