/*
 * Reacts to text edits in different screens, with kind choosing which screen's behaviour runs.
 * Kind 3 reads the price field of the auction dialog, stores it in minor currency units and
 * refreshes the hint. Kind 0 starts an address search, and kinds 1 and 2 clear a field error. Any
 * other kind only defers to the base watcher.
 */
package app.lorrabex.coroutines

import android.text.Editable

import com.google.android.material.textfield.TextInputLayout

import app.di3.DeviceUtils
import app.text.SimpleTextWatcher

import androidx.appcompat.app.AppCompatActivity

import kotlin.math.pow
import kotlin.math.roundToInt

import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog
import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText

/**
 * kind must match the concrete class of target, because each branch casts target and a mismatch
 * throws ClassCastException.
 */
class InputWatcher(val target: AppCompatActivity, val kind: Int) : SimpleTextWatcher() {

    override fun afterTextChanged(s: Editable) {
        when (kind) {
            3 -> {
                val target = target as AuctionOrderViewerDialog
                // Commas become dots so either decimal separator parses, and text that still isn't
                // a number counts as 0.0.
                var doubleValue = (target.binding.priceInput as FixedTextInputEditText).text.toString().replace(',', '.').toDoubleOrNull() ?: 0.0
                val currency =
                    DeviceUtils.instance?.getSettingsOrDefault()?.currency
                // With no settings or currency available, precision falls back to 0 and the amount
                // is kept in whole units.
                val precision = currency?.pricePrecision ?: 0
                // Convert the entered amount into minor units of the currency
                target.selectedPrice = if (precision > 0) {
                    (doubleValue * 10.0.pow(precision)).roundToInt()
                } else {
                    // toInt truncates toward zero, so 7.9 becomes 7.
                    doubleValue.toInt()
                }

                target.updatePriceHint();
            }

            else -> super.afterTextChanged(s)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> {
                super.onTextChanged(s, start, before, count)
                val target = target as FindAddressManuallyActivity
                // A change made by the activity itself is skipped once
                if (target.flag) {
                    target.flag = false
                    return
                }
                val viewModel = target.viewModel
                val textString = s.toString()
                val query = textString.trim().toString()
                // Queries of one or two characters after trimming start no search, so "ab" is
                // ignored and "abc" is searched.
                if (query.length > 2) {
                    viewModel.search(query)
                }
            }

            1 -> {
                super.onTextChanged(s, start, before, count)
                val enterActivity = target as EnterActivity
                // Any typing removes a shown phone error, so it disappears as soon as the user
                // edits.
                if ((enterActivity.binding.phoneInputLayout as TextInputLayout).error != null) {
                    (enterActivity.binding.phoneInputLayout as TextInputLayout).error = null
                }
            }

            2 -> {
                super.onTextChanged(s, start, before, count)
                val createOrderActivity = target as CreateOrderActivity
                // Editing clears any shown error on the input layout.
                if ((createOrderActivity.binding.inputLayout as TextInputLayout).error != null) {
                    (createOrderActivity.binding.inputLayout as TextInputLayout).error = null
                }
            }

            else -> {
                super.onTextChanged(s, start, before, count)
            }
        }
    }
}
