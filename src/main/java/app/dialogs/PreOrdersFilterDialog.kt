/*
 * Shows a bottom-anchored filter dialog for pre-orders with two checkboxes, a date in two formats,
 * a duration spinner in 30-minute steps, and reset, close and apply buttons. show() builds the
 * Dialog on its first call only and reuses it afterwards. Each call copies the given filter into
 * currentFilter, so the widgets work on that copy. updateViews pushes currentFilter into the
 * widgets and needs currentFilter to be set first. Clicks and spinner selections go to
 * PreOrdersFilterClickListener and ItemSelectedListener with action codes that act on this
 * object's fields.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.media.session.b_2
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.Spinner
import androidx.fragment.app.FragmentManager
import app.common2.DateFormats
import app.model.DateSelection
import app.di3.DeviceUtils
import app.cache.TimeRangeCache
import app.util.AppUtils
import app.adapter.CommonSpinnerAdapter
import app.events.ItemSelectedListener
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import time.DateFormatter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView
import java.util.Calendar
import java.util.TimeZone

class PreOrdersFilterDialog(
        val context: Context,
        val fragmentManager: FragmentManager,
        val callback: (DateSelection) -> Unit,
        val showReset: Boolean
) {
    var dialog: Dialog? = null
    /**
     * Set only by show(), so calling updateViews before show() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentFilter: DateSelection
    var timePickerDialog: MaterialTimePicker? = null
    var datePickerDialog: MaterialDatePicker<*>? = null
    var firstCheckBox: CheckBox? = null
    var secondCheckBox: CheckBox? = null
    var shortDateView: FontableTextView? = null
    var dateView: FontableTextView? = null
    var durationSpinner: Spinner? = null
    var toggleView: View? = null

    /**
     * Closes the main dialog and both pickers, and ignores any exception thrown while doing so.
     */
    fun dismissAll() {
        try {
            dialog?.dismiss()
            timePickerDialog?.dismiss()
            datePickerDialog?.dismiss()
        } catch (e: Exception) {
        }
    }

    fun updateViews() {
        firstCheckBox?.isChecked = currentFilter.flagA
        secondCheckBox?.isChecked = currentFilter.flagB

        dateView?.let {
            val s = DeviceUtils.pultSettings?.getSettingsOrDefault()
            // The date is shown in the configured city time zone, or in the device default when no
            // settings are available.
            val tz = s?.localCityTmz ?: TimeZone.getDefault()
            it.text =
                DateFormatter.formatCalendar(DateFormats.getTimeFormat(), currentFilter.date, tz)
        }
        shortDateView?.let {
            val s = DeviceUtils.pultSettings?.getSettingsOrDefault()
            val tz = s?.localCityTmz ?: TimeZone.getDefault()
            it.text = DateFormatter.formatCalendar(
                DateFormatter("dd.MM"), currentFilter.date, tz
            )
        }

        // Spinner items are 30-minute steps; a value out of range selects the last item
        var durationIndex = currentFilter.value / 30 - 1
        // Worked examples with a maximum of 180: value 90 gives index 2 and is kept, while value
        // 210 gives index 6, which reaches 180 / 30 and so takes the last item. Values below 30
        // give a negative index, so max stays true.
        var max = true
        if (durationIndex >= 0) {
            // The cached integer takes priority over settings, and 180 is used when neither is
            // available.
            var intMax = TimeRangeCache.cachedInteger
            if (intMax == null) {
                val s = DeviceUtils.pultSettings?.getSettingsOrDefault()
                intMax = s?.featureOrdersBookTimeRangeMax ?: 180
            }
            max = durationIndex >= intMax / 30
        }
        if (max) {
            // With six items this becomes index 5 and rewrites the value to 180, so the filter
            // matches the selection. Without a spinner it becomes index 0 and the value becomes
            // 30.
            durationIndex = durationSpinner?.count ?: 1
            durationIndex -= 1
            currentFilter.value = (durationIndex + 1) * 30
        }
        // Skips setSelection when the spinner already shows this position.
        if (durationSpinner?.selectedItemPosition != durationIndex) {
            durationSpinner?.setSelection(durationIndex)
        }
    }

    fun show(filter: DateSelection) {
        AppUtils.logScreenView(context, "PreOrdersFilterDialog")
        // The dialog and all its listeners are created once, and later calls only refresh its
        // content.
        if (dialog == null) {
            dialog = Dialog(context, R.style.DialogThemeOverlap)
            // Gives the window a transparent background and a bottom slide animation.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog?.window?.attributes?.windowAnimations = R.style.DialogBottomTransition
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(R.layout.dialog_preorders_filter)
            val window = dialog?.window
            val params = window?.attributes
            params?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            window?.attributes = params

            firstCheckBox = dialog?.findViewById(R.id.first_checkbox)
            secondCheckBox = dialog?.findViewById(R.id.second_checkbox)
            shortDateView = dialog?.findViewById(R.id.short_date_view)
            dateView = dialog?.findViewById(R.id.date_view)
            durationSpinner = dialog?.findViewById(R.id.duration_spinner)
            dialog?.findViewById<View>(R.id.first_checkbox_container)
                ?.setOnClickListener(PreOrdersFilterClickListener(this, 0))
            toggleView = dialog?.findViewById(R.id.reset_button)
            // Without showReset the reset button is hidden and gets no listener.
            if (showReset) {
                toggleView?.setOnClickListener(PreOrdersFilterClickListener(this, 1))
            } else {
                toggleView?.visibility = View.GONE
            }
            dialog?.findViewById<View>(R.id.second_checkbox_container)
                ?.setOnClickListener(PreOrdersFilterClickListener(this, 2))
            dialog?.findViewById<View>(R.id.close_button)?.setOnClickListener(PreOrdersFilterClickListener(this, 3))
            // Action codes are 0 and 2 for the checkbox rows, 1 for reset, 3 for close and 4 for
            // apply.
            dialog?.findViewById<View>(R.id.apply_button)?.setOnClickListener(PreOrdersFilterClickListener(this, 4))

            val adapter = CommonSpinnerAdapter(context)
            // Uses the same precedence as updateViews but is read only when the dialog is built. A
            // later change in the cache therefore changes updateViews' limit but not the spinner
            // items.
            val maxMinutes = TimeRangeCache.cachedInteger
                ?: DeviceUtils.pultSettings?.getSettingsOrDefault()?.featureOrdersBookTimeRangeMax
                ?: 180
            // A maximum of 180 gives 30, 60, 90, 120, 150 and 180. A maximum of 200 still stops at
            // 180.
            val values = (30..maxMinutes).step(30)
            val stringValues = values.map {
                // Each minute count is multiplied by 60 and passed to b_2.p with the context. The
                // returned strings become the spinner items.
                b_2.p(
                    context,
                    it * 60
                )
            }
            adapter.items = stringValues
            durationSpinner?.adapter = adapter
            // Spinner selection uses code 5, and the two date views use codes 5 and 6 on the click
            // listener.
            durationSpinner?.onItemSelectedListener = ItemSelectedListener(this, 5)
            shortDateView?.setOnClickListener(PreOrdersFilterClickListener(this, 5))
            dateView?.setOnClickListener(PreOrdersFilterClickListener(this, 6))
        }
        // The Calendar is cloned, so changing currentFilter.date leaves the caller's filter.date
        // untouched.
        this.currentFilter = DateSelection(
            filter.date.clone() as Calendar,
            filter.value,
            filter.flagA,
            filter.flagB
        )
        // The widgets are refreshed from the new copy before the dialog becomes visible.
        updateViews()
        dialog?.show()
    }

}
