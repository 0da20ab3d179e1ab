/*
 * Runs the fuel-card screen's actions. Mode 0 launches the card-loading coroutine. Mode 1 turns
 * the amount typed in the dialog into an integer in the smallest currency units and starts a
 * refill of the card stored in presenter.fuelCards. Other modes dismiss the dialog.
 * FuelCardsClickListener supplies that stored card and opens the sum dialog. So a row must be
 * picked before mode 1 can refill; otherwise it reports that no card is selected. Refills are held
 * in presenter.refillJob, and a new one starts only when none is active.
 */
package app.ui.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.CardWrapper
import app.common2.MessageResources
import app.coroutines.CoroutineLauncher
import app.di3.DeviceUtils
import app.coroutines.PresenterCoroutine as LoadCoroutine
import app.pritenia.FuelCardActionLambda
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.FuelCardsActivity
import kotlin.math.pow
import kotlin.math.roundToInt

// mode 0: loads the cards, 1: refills the selected card, otherwise closes the dialog
class FuelCardsAction(val activity: FuelCardsActivity, val mode: Int) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                val presenter = activity.presenter
                CoroutineLauncher.launch(
                    presenter.presenterScope, null, null,
                    LoadCoroutine(presenter, null, 17), 3
                )
            }
            1 -> {
                val presenter = activity.presenter
                val inputText = activity.dialog?.inputText
                // With no dialog or no text, the user gets the invalid-amount message.
                if (inputText == null) {
                    presenter.viewState.showCardDetails(MessageResources.invalidAmount)
                    return
                }
                // The comma is swapped for a dot so "12,5" parses. Unparseable text becomes 0.0
                // and ends in the invalid-amount branch.
                val doubleValue = inputText
                    .replace(',', '.')
                    .toDoubleOrNull() ?: 0.0
                // Missing settings count as precision 0.
                val priceScale = DeviceUtils.instances?.getSettingsOrDefault()?.currency?.pricePrecision ?: 0
                // amount in the smallest currency units
                val amount = if (priceScale > 0) {
                    (10.0.pow(priceScale) * doubleValue).roundToInt()
                } else {
                    // With precision 2, "12,5" gives 100 × 12.5 = 1250. With precision 0 the value
                    // is truncated, so 12.9 becomes 12 and 0.7 becomes 0, which is then rejected.
                    doubleValue.toInt()
                }
                presenter.run {
                    if (amount > 0) {
                        // This is reached when no row has been picked.
                        if (fuelCards == null) {
                            viewState.showCardDetails(MessageResources.noCardSelected)
                            viewState.showEnterSumDialog()
                            return
                        }
                        viewState.showRefillProgress()
                        val cardId = fuelCards!!.vehicleId
                        val seats = fuelCards!!.seats
                        val job = refillJob
                        // The progress is shown first; the refill is launched only if no earlier
                        // refill job is still active.
                        if (job == null || !job.isActive) {
                            refillJob = CoroutineLauncher.launch(presenterScope) {
                                FuelCardActionLambda(1, amount, seats, this@run, cardId).run()
                            }
                        }
                    } else {
                        viewState.showCardDetails(MessageResources.invalidAmount)
                    }
                }
            }
            else -> {
                activity.dialog?.dismiss()
            }
        }
    }
}

class FuelCardsClickListener(
    val activity: FuelCardsActivity
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        with(activity.binding) {
            val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
            // A position of -1 means the row is not bound to an item, and the tap is ignored.
            if (position >= 0) {
                val card = (activity.adapter?.items as? List<CardWrapper?>)?.getOrNull(position)?.card ?: return
                activity.presenter.run {
                    // Picking a card stores it for the next refill and opens the sum dialog.
                    fuelCards = card
                    viewState.showEnterSumDialog()
                }
            }
        }
    }
}
