/*
 * Runs one of three refill-balance actions, chosen by kind. Kind 0 reloads payment methods. Kind 1
 * launches loader mode 2 in the presenter scope, but only when a card token is set. Other kinds
 * start payment with the amount field parsed as an int, passing null when the text is not a whole
 * number.
 */
package app.ui.callbacks

import app.coroutines3.RefillBalanceLoader
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.RefillBalanceActivity

class RefillBalanceAction(private val activity: RefillBalanceActivity, private val kind: Int) :
  Function0<Unit> {
  override fun invoke() {
    when (kind) {
      0 -> {
        activity.presenter.loadPaymentMethods()
      }
      1 -> {
        val presenter = activity.presenter
        // Only runs when a card has been selected
        if (!presenter.cardToken.isNullOrEmpty()) {
          presenter.presenterScope.launch { RefillBalanceLoader(2, presenter).load() }
        }
      }
      else -> {
        activity.presenter.startPayment(
          activity.binding.amountInput.text.toString().toIntOrNull()
        )
      }
    }
  }
}
