package app.util4

import app.alerts.AuctionEmptyItem
import app.alerts.AuctionTimeItem
import app.settings.AppSettings
import java.util.concurrent.TimeUnit

object AlertOrdersDialogs {

    val lazy: Lazy<Unit> = lazy { }

    /**
     * The enabled flag defaults to true, so a type never configured shows the dialog. Once a
     * disable period has expired, the flag is turned back on and saved.
     */
    fun shouldShowAlertOrdersDialog(type: IlsOrdersFeature): Boolean {
        if (AppSettings.getBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_" + type.name, true)) {
            return true
        }
        // -1 means the dialog stays disabled until enabled again
        val disabledTo = AppSettings.getLong("ALERT_ORDERS_DIALOG_DISABLED_TO_TIMESHTAMP_" + type.name, -1L)
        if (disabledTo == -1L || System.currentTimeMillis() <= disabledTo) {
            return false
        }
        // The temporary disable period is over
        setAlertOrdersDialogEnabled(type, true, 0)
        return true
    }

    fun setAlertOrdersDialogEnabled(
        type: IlsOrdersFeature,
        value: Boolean,
        disabledForMinutes: Int
    ) {
        AppSettings.setBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_" + type.name, value)
        // For example, 30 minutes stores now + 1,800,000 ms. Enabling, or passing 0 minutes,
        // stores -1.
        val disabledTo = if (!value && disabledForMinutes > 0) {
            val currentTimeMillis = System.currentTimeMillis()
            TimeUnit.MINUTES.toMillis(disabledForMinutes.toLong()) + currentTimeMillis
        } else {
            -1L
        }
        AppSettings.setLong(disabledTo, "ALERT_ORDERS_DIALOG_DISABLED_TO_TIMESHTAMP_" + type.name)
    }

    /** The periods the ILS orders dialog can be silenced for, shortest first. */
    val alertOrdersDelays: Lazy<List<AlertDelayOption>> = lazy {
        listOf(AlertDelayMinutes(30), AlertDelayMinutes(60), AlertDelayMinutes(180), AlertDelayDefault)
    }

    /** The choices of the auction orders dialog: silence until switched on, or for a while. */
    val items: List<Any> = listOf(AuctionEmptyItem, AuctionTimeItem(30), AuctionTimeItem(60), AuctionTimeItem(180))

    fun isEnabled(type: IlsOrdersFeature): Boolean = shouldShowAlertOrdersDialog(type)

    fun enable(type: IlsOrdersFeature) {
        setAlertOrdersDialogEnabled(type, true, 0)
    }

    fun toggleAlertOrdersDialog(type: IlsOrdersFeature) {
        // This flips the effective state, expiry included, and passes 0 minutes, so turning it off
        // this way lasts until it is turned on again.
        val newValue = !shouldShowAlertOrdersDialog(type)
        setAlertOrdersDialogEnabled(type, newValue, 0)
    }
}
