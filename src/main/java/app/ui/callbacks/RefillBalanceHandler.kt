/*
 * Handles three refill-balance callbacks, chosen by kind. Each kind casts its untyped arguments to
 * the types it expects, and a wrong type throws ClassCastException. Kind 0 turns the bottom
 * system-bar inset into the root's bottom padding. Kind 1 reacts to a payment-method choice, and
 * other kinds select a saved card by id.
 */
package app.ui.callbacks

import android.view.View
import androidx.core.view.WindowInsetsCompat
import app.coroutines3.RefillBalanceLoader
import insets.InsetsUtils.systemBarInsets as systemBarsInsets
import app.order.adapter.PaymentMethod
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.RefillBalanceActivity

class RefillBalanceHandler(private val activity: RefillBalanceActivity, private val kind: Int) :
  Function2<Any?, Any?, Unit> {
  override fun invoke(p1: Any?, p2: Any?) {
    when (kind) {
      0 -> {
        val insets = p2 as WindowInsetsCompat
        // Only the bottom padding of the root follows the insets
        val root: View = activity.binding.root
        val bottom = systemBarsInsets(insets).bottom
        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
      }
      1 -> {
        val method = p1 as PaymentMethod
        val cardId = p2 as String?
        val presenter = activity.presenter
        when (method) {
          // Adding a card selects nothing; it launches loader mode 0 instead. The stored job makes
          // taps while it runs do nothing.
          PaymentMethod.ADD_CARD -> {
            // Starts the loading job unless one is still running
            val job = presenter.payJob
            if (job == null || !job.isActive) {
              presenter.payJob = presenter.presenterScope.launch { RefillBalanceLoader(0, presenter).load() }
            }
          }
          else -> {
            // Any other method, together with its optional card id, becomes the current selection.
            // The non-null assertion relies on the value assigned just above.
            presenter.selectedPaymentMethod = Pair(method, cardId)
            presenter.viewState.showSelectedMethod(presenter.selectedPaymentMethod!!)
          }
        }
      }
      else -> {
        val method = p1 as PaymentMethod
        val cardId = p2 as String?
        val presenter = activity.presenter
        // Only card methods with an id are matched; an id missing from the presenter's cards
        // leaves the selection unchanged.
        if (method == PaymentMethod.CARD && cardId != null) {
          val card = presenter.cards.firstOrNull { it.id == cardId }
          if (card != null) {
            presenter.selectedCardId = card.id
            presenter.viewState.showSelectedCard(card)
          }
        }
      }
    }
  }
}
