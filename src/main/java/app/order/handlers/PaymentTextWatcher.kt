/*
 * Keeps two payment amounts within the presenter's lastPosition total as the user edits either
 * field. beforeTextChanged records the field's old text. afterTextChanged first skips a flagged
 * change, unchanged text and presenter updates. It then parses the amount, caps it at the total
 * and pushes the remainder to the other field through the view state. Id 0 watches the first
 * field, any other id the second.
 */
package app.order.handlers

import android.text.Editable
import android.text.TextWatcher
import app.util4.FormatUtils
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity

class PaymentTextWatcher(
    private val activity: OrderPaymentMethodActivity,
    private val actionId: Int,
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        when (actionId) {
            0 -> {
                // A set flag is cleared, and this one change is ignored without recalculating.
                if (activity.isPayment1Changed) {
                    activity.isPayment1Changed = false
                    return
                }
                val newText = s?.toString()
                // Compared against the text captured in beforeTextChanged, so a change that leaves
                // the text the same does nothing.
                if (newText == activity.lastFirstText) return
                activity.let { activity ->
                    val presenter = activity.presenter
                    if (presenter.isUpdating) return
                    val value = if (newText.isNullOrEmpty()) 0 else FormatUtils.parsePrice(newText)
                    var val2 = value
                    val lastPosition = presenter.lastPosition
                    // Example: with lastPosition 1000, typing 1500 caps the value at 1000 and
                    // reports it back via setPaymentFlag, leaving firstPosition 0; typing 300
                    // leaves firstPosition 700.
                    if (val2 > lastPosition) {
                        presenter.viewState.setPaymentFlag(lastPosition, true)
                        val2 = lastPosition
                    }
                    presenter.firstPosition = presenter.lastPosition - val2
                    presenter.viewState.setPaymentEnabled(presenter.firstPosition, false)
                }
            }
            else -> {
                if (activity.isPayment2Changed) {
                    activity.isPayment2Changed = false
                    return
                }
                val newText = s?.toString()
                if (newText == activity.lastSecondText) return
                activity.let { activity ->
                    val presenter = activity.presenter
                    if (presenter.isUpdating) return
                    val value = if (newText.isNullOrEmpty()) 0 else FormatUtils.parsePrice(newText)
                    // Here firstPosition takes the capped typed value itself, and the first field
                    // gets the rest: typing 300 of 1000 gives 300 and 700.
                    val minOf = minOf(value, presenter.lastPosition)
                    if (value > presenter.lastPosition) {
                        presenter.viewState.setPaymentEnabled(presenter.lastPosition, true)
                    }
                    presenter.firstPosition = minOf
                    presenter.viewState.setPaymentFlag(
                        presenter.lastPosition - presenter.firstPosition,
                        false,
                    )
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (actionId) {
            0 -> activity.lastFirstText = s?.toString()
            else -> activity.lastSecondText = s?.toString()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun ignoreTextEdit(start: Int, before: Int, count: Int, s: CharSequence?) {
    }

    private fun ignoreTextEditAlt(start: Int, before: Int, count: Int, s: CharSequence?) {
    }
}
