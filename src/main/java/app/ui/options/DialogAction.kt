/*
 * Runs a settings dialog button for its owner fragment, choosing by kind. Kind 0 saves the checked
 * options, kind 1 closes the option dialog, and any other kind applies the ILS suspend delay
 * picked in the owner's picker. It reads the owner's dialog, options, selectedCount and
 * categoryDialog fields, which showSearchResults or showSuspendIlsDialog fill first.
 */
package app.ui.options

import app.util4.AlertDelayDefault
import app.util4.AlertDelayMinutes
import app.util4.AlertOrdersDialogs
import app.util4.IlsOrdersFeature
import java.util.concurrent.TimeUnit

class DialogAction(
    private val owner: BaseSettingsFragment<*>,
    private val kind: Int
): () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {// save options
                // With no checked row, or no dialog, nothing happens and the dialog stays open.
                val checked = owner.dialog?.selectionState?.checkedIds
                if (checked != null && checked.isNotEmpty()) {
                    val options = HashMap<Int, Boolean>()
                    // Checked ids are row positions matched to options by index; for example, ids
                    // 10 and 20 with checked {1} give {10=false, 20=true}.
                    owner.options.forEachIndexed { index, option ->
                        options[option.id] = checked.contains(index)
                    }
                    owner.onOptionsSaved(owner.selectedCount, options)
                    owner.dialog?.dismiss()
                    // The screen reloads only after the subclass has handled the saved map.
                    owner.refreshData()
                }
            }
            1 -> {// close dialog
                owner.dialog?.dismiss()
            }
            else -> {// ils suspend action
                // -1 when nothing is picked or the picker is absent, and getOrNull then yields
                // null.
                val selectedId = owner.categoryDialog?.adapter?.selectedId ?: -1
                val k = AlertOrdersDialogs.alertOrdersDelays.value
                // Every branch turns the ILS orders alert off for a delay in minutes, then gives a
                // presenter from createPresenter the resulting enabled state.
                when (k.getOrNull(selectedId)) {
                    is AlertDelayDefault -> {
                        val presenter = owner.createPresenter()
                        // The default entry suspends for two days, which TimeUnit converts to 2880
                        // minutes.
                        AlertOrdersDialogs.setAlertOrdersDialogEnabled(
                            IlsOrdersFeature.ILS_ORDERS,
                            false,
                            TimeUnit.DAYS.toMinutes(2).toInt()
                        )
                        presenter.onIlsStateChanged(
                            AlertOrdersDialogs.isEnabled(IlsOrdersFeature.ILS_ORDERS)
                        )
                    }
                    is AlertDelayMinutes -> {
                        val presenter = owner.createPresenter()
                        // Uses the picked entry's own minutes, for example 45 for a 45-minute
                        // entry.
                        AlertOrdersDialogs.setAlertOrdersDialogEnabled(
                            IlsOrdersFeature.ILS_ORDERS,
                            false,
                            (k[selectedId] as AlertDelayMinutes).minutes
                        )
                        presenter.onIlsStateChanged(
                            AlertOrdersDialogs.isEnabled(IlsOrdersFeature.ILS_ORDERS)
                        )
                    }
                    // With no valid pick, the alert is still suspended, for 30 minutes.
                    null -> {
                        val presenter = owner.createPresenter()
                        AlertOrdersDialogs.setAlertOrdersDialogEnabled(
                            IlsOrdersFeature.ILS_ORDERS,
                            false,
                            30
                        )
                        presenter.onIlsStateChanged(
                            AlertOrdersDialogs.isEnabled(IlsOrdersFeature.ILS_ORDERS)
                        )
                    }
                }
            }
        }
    }
}
