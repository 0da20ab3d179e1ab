package app.callbacks

import app.balance.BalanceDialogHolder
import app.coroutine3.MultiSuspendLambda
import app.coroutines.CoroutineLauncher
import app.coroutines3.MotivationLoadCoroutine
import app.dispatch.DispatcherHolder
import app.driver.settings.OrdersPoolLoader
import app.dialogs.OrderDetailsDialog
import app.locale.LocaleUtils
import app.locale.SoundsManifest
import app.parking.response.Car
import app.picker.PickerDialogController
import app.settings.AppSettings
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.AboutAppActivity
import ru.seltetia.android.pult.ui.activity.AppSettingsActivity
import ru.seltetia.android.pult.ui.activity.GFMotivationActivity
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity
import ru.seltetia.android.pult.ui.activity.RateFranchActivity
import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity

/**
 * A button of a screen, told apart by [kind] and run on [owner], the screen: the action button
 * of a message box loads the screen's data again after a failed load (kinds 1, 4, 6 and 7); the
 * positive button of the language picker switches the app to the chosen language (kind 3); the
 * about screen's support dialog sends the logs (kind 2); the positive button of the change-car
 * choice sends the chosen car (kind 18).
 */
class ScreenAction(private val owner: Any, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> {
                val host = owner as FindAddressManuallyActivity
                host.viewModel.search(host.binding.addressInput.text.toString().trim())
            }
            // The second button of the about screen's support dialog sends the logs, as the
            // logo's long click does; the flag keeps a second send from starting meanwhile.
            2 -> {
                val activity = owner as AboutAppActivity
                if (!activity.flag) {
                    activity.flag = true
                    activity.ioScope.launch { OrdersPoolLoader.sendLogs() }
                }
            }
            3 -> applyLanguage(owner as AppSettingsActivity)
            4 -> {
                val presenter = (owner as GFMotivationActivity).presenter
                presenter.presenterScope.launch { MotivationLoadCoroutine.loadMotivation(presenter, true) }
            }
            6 -> (owner as NewMotivationActivity).presenter.loadMotivation()
            7 -> (owner as RateFranchActivity).presenter.loadFranchises()
            18 -> chooseCar(owner as BalanceDialogHolder)
            // The OK button of the order details dialog closes it.
            19 -> (owner as OrderDetailsDialog).dismiss()
            else -> throw IllegalArgumentException("Unknown screen action kind $kind")
        }
    }

    /**
     * The car of the chosen row, from the cars the choice lists, is sent (MultiSuspendLambda kind
     * 8); with no row chosen nothing is sent.
     */
    private fun chooseCar(holder: BalanceDialogHolder) {
        val row = (holder.dialog as PickerDialogController).adapter.selectedPosition
        val car = (holder.toolbar as List<*>).getOrNull(row) as Car? ?: return
        CoroutineLauncher.launch(holder.scope as DispatcherHolder, null, null, MultiSuspendLambda(holder, car.id, null, 8), 3)
    }

    /** The picked row's language is saved, and the screen is built again in it. */
    private fun applyLanguage(activity: AppSettingsActivity) {
        val index = activity.languageDialog?.adapter?.selectedPosition ?: -1
        val language = SoundsManifest.values().getOrNull(index) ?: return
        AppSettings.setString("SETTINGS_APP_LANGUAGE", language.code)
        LocaleUtils.applyLanguage(activity)
        activity.recreate()
    }
}
