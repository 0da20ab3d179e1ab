/*
 * Routes text-change events from an input field to one of several screens, picked by the inputType
 * code, with target cast to the type that code expects. onTextChanged passes the current text as a
 * query to a picker (1) or a selection controller (2). afterTextChanged clears an input error (0),
 * filters a city list (3), schedules a delayed partner search (4) or, for any other code, clears
 * the amount error and shows a view. beforeTextChanged and the private handlers do nothing.
 */
package app.balance

import android.view.View
import app.picker.PickerDialogController
import app.picker.SelectionController
import withdrawdialog.DialogHolder
import app.dialogs.PartnerPaymentHelper
import app.registration.SelectCityFragment
import ru.seltetia.android.pult.ui.activity.ChangePartnerActivity
import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 * Adapter for TextWatcher, dispatched by inputType integer
 */
class FieldTextWatcher(@JvmField val target: Any?, @JvmField val inputType: Int) : TextWatcher {

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    private fun handleSequenceEvent(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }

    private fun handleRangeChange(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }

    private fun handleDeletion(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }

    private fun handleEditableChange(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }

    private fun handleCountChange(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }

    private fun handleInsertion(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }

    private fun handleLengthChange(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }

    /**
     * A null sequence is passed on as a null query; codes other than 1 and 2 ignore this event.
     */
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        when (inputType) {
            0 -> {}
            1 -> (target as PickerDialogController).queryListener.onQuery(sequence?.toString())
            2 -> (target as SelectionController).queryListener.onQuery(sequence?.toString())
            else -> {}
        }
    }

    private fun handleOffsetChange(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }

    /**
     * The target must have the type its code expects, or the cast throws ClassCastException.
     */
    override fun afterTextChanged(editable: Editable?) {
        when (inputType) {
            0 -> {
                // Clears the error as soon as the text is edited; a null layout is skipped.
                val helper = target as DialogHolder
                val layout = helper.inputLayout
                (layout as TextInputLayout?)?.setError(null)
            }
            1, 2 -> {
            }
            3 -> {
                val helper = target as SelectCityFragment
                val listener = helper.cityAdapter
                // A null adapter is skipped; a null editable reaches the filter as a null string.
                listener?.applyFilter(editable?.toString())
            }
            4 -> {
                // A null editable changes nothing, so a search already queued still runs.
                if (editable != null) {
                    val text = editable.toString()
                    // Below 3 characters the queued search is removed and nothing new is sent.
                    run {
                        val activity = target as ChangePartnerActivity
                        val presenter = activity.presenter
                        // restart the delayed search with the latest query
                        val handler = presenter.handler
                        // Each edit removes the pending message 0 and posts a new one after 1000
                        // ms, so only the last text is searched: typing "abc" and then "abcd" half
                        // a second later sends only "abcd".
                        handler.removeMessages(0)
                        if (text.length >= 3) {
                            handler.sendMessageDelayed(handler.obtainMessage(0, text), 1000L)
                        }
                    }
                }
            }
            else -> {
                // Every code other than 0 to 4, negatives included, lands here.
                val helper = target as PartnerPaymentHelper
                val layout = helper.amountLayout
                layout?.setError(null)

                val view = helper.emptyView
                view?.setVisibility(View.VISIBLE)
            }
        }
    }

    private fun handleSpanChange(start: Int, count: Int, after: Int, sequence: CharSequence?) {
    }
}
