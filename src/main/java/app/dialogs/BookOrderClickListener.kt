/*
 * Handles clicks in the book-order dialog and drives its presenter. Either kind ignores the click
 * while the presenter's loadJob is still active. Kind 0 confirms changes using the first item's
 * waiting time when the presenter is in the confirm-changes type, and closes the view in every
 * other case. Any other kind picks the order item and books it in the presenter scope.
 */
package app.dialogs

import android.view.View
import app.common2.MessageResources
import app.coroutines3.OrderActionContinuation
import app.driver.PresenterCoroutine
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.dialog.BookOrderDialog

class BookOrderClickListener(
    private val dialog: BookOrderDialog,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val presenter = dialog.presenter
                if (presenter.loadJob?.isActive == true) {
                    return
                }
                if (presenter.type == "TYPE_CONFIRM_CHANGES") {
                    val item = presenter.items.getOrNull(0)
                    if (item != null) {
                        val waitingTime = item.waitingTime
                        // This skips the launch while a previous confirm job is running, so
                        // repeated taps cannot start a second confirmation.
                        if (presenter.confirmJob?.isActive != true) {
                            presenter.confirmJob = presenter.presenterScope.launch {
                                PresenterCoroutine(presenter, waitingTime, 3).invoke(this)
                            }
                        }
                    } else {
                        presenter.getViewState().close()
                    }
                } else {
                    presenter.getViewState().close()
                }
            }
            else -> {
                val presenter = dialog.presenter
                val items = presenter.items
                if (presenter.loadJob?.isActive == true) {
                    return
                }
                // With exactly one item, that item is used whatever its orderId is. Otherwise the
                // item must match presenter.orderId, so an empty list or no match ends at the
                // tariff prompt.
                val item = if (items.size == 1) {
                    items[0]
                } else {
                    items.firstOrNull { it.orderId == presenter.orderId }
                }
                if (item == null) {
                    presenter.getViewState().showSelectedAddress(MessageResources.selectTariffsMessage)
                    return
                }
                // The job is stored in loadJob, so the check above drops further clicks until the
                // booking finishes.
                presenter.loadJob = presenter.presenterScope.launch {
                    OrderActionContinuation().bookOrder(presenter, item)
                }
            }
        }
    }
}
