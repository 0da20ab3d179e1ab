/*
 * Runs one no-argument action on the create-order screen, picked by the id given at construction:
 * ids 0 and 4 refresh order details, 1 applies the options dialog's choices, 2 closes that dialog,
 * 3 submits, and any other id finishes the activity.
 */
package app.order.handlers

import app.settings3.NamedOption
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity

class CreateOrderAction(
    private val activity: CreateOrderActivity,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                activity.presenter.refreshOrderDetails()
            }
            1 -> {
                val dialog = activity.optionsDialog ?: return
                // Selected entries are positions into selectedOptions; with none selected, the
                // dialog stays open and the draft is unchanged.
                val selectedSet = dialog.selectionState.selected as HashSet<*>?
                if (selectedSet == null || selectedSet.isEmpty()) return
                val chosenIds = activity.selectedOptions
                    .mapIndexedNotNull { i, opt ->
                        if (selectedSet.contains(i)) (opt as NamedOption).id else null
                    }
                val presenter = activity.presenter
                presenter.draft.options.addAll(chosenIds)
                presenter.updatePaymentOptions()
                presenter.runDeferredCheck("required_options")
                activity.optionsDialog?.dismiss()
            }
            2 -> activity.optionsDialog?.dismiss()
            3 -> activity.presenter.validateAndSubmit(false)
            4 -> activity.presenter.refreshOrderDetails()
            else -> activity.finish()
        }
    }
}
