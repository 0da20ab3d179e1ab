/*
 * Turns a tap on a fuel-card row into an action coroutine for that card. The row's adapter
 * position indexes the adapter's CardWrapper list. The card's vehicleId and seats go into an
 * ActionCoroutine launched on the presenter scope. The click is ignored when the position is -1,
 * the items are not a list, the index is out of range, or the wrapper or card is null.
 */
package app.ui.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.CardWrapper
import app.chat.ActionCoroutine
import app.coroutines.CoroutineLauncher
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.FuelCardsActivity

class FuelCardClickHandler(
    val activity: FuelCardsActivity
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        with(activity.binding) {
            val card = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                .takeIf { it >= 0 }
                ?.let { (activity.adapter?.items as? List<CardWrapper?>)?.getOrNull(it)?.card }
                ?: return
            val presenter = activity.presenter
            CoroutineLauncher.launch(
                presenter.presenterScope, null, null,
                ActionCoroutine(presenter, card.vehicleId, card.seats, null, 5), 3
            )
        }
    }
}
