/*
 * Handles two balance screen events by mode: 0 gets a tapped list row, maps its adapter position
 * into the presenter's filtered items and shows that account; any other mode gets an amount,
 * rejects it when it is above the driver balance, and otherwise starts a transaction coroutine in
 * the presenter scope.
 */
package app.ui.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.driver.PresenterCoroutine
import app.common2.MessageResources
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.BalanceActivity

internal class BalanceItemAction(
    private val activity: BalanceActivity,
    private val mode: Int,
): (Any?) -> Unit {
    override fun invoke(view: Any?) {
        when (mode) {
            0 -> {
                view as View
                (activity.binding.recyclerView as RecyclerView).getChildAdapterPosition(view).also { position ->
                    if (position >= 0) {
                        activity.presenter.let { presenter ->
                            presenter.filteredItems.getOrNull(position)?.let { item ->
                                presenter.viewState.showAccount(item)
                            }
                        }
                    }
                }
            }
            else -> {
                view as Int
                activity.presenter.let { presenter ->
                    if (view > presenter.driverBalanceHelper.getBalance())
                        presenter.viewState.showAmount(MessageResources.notEnoughBalance)
                    else {
                        // A running transactionJob blocks a second launch, so repeated taps start
                        // only one transaction.
                        if (presenter.transactionJob?.isActive != true)
                            presenter.transactionJob = presenter.presenterScope.launch {
                                PresenterCoroutine(presenter, view, 2).invoke(this)
                            }
                    }
                }
            }
        }
    }
}
