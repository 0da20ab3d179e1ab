/*
 * A round badge that shows an order's time. For today it is green and shows the time alone; for
 * any other day it is purple, with the time above a smaller day label. Times and dates are
 * formatted in the local city timezone from the current settings, falling back to the device
 * default.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.di3.DeviceUtils
import app.common2.DateFormats
import ru.seltetia.android.pult.R
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import time.DateFormatter
import app.util4.DateKind
import app.util4.DateUtils
import java.util.Calendar
import java.util.TimeZone

class OrderTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val timeView: TextView?

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Attached directly to this view, so vot_time can be found on it.
        layoutInflater.inflate(R.layout.view_order_time, this, true)

        timeView = findViewById(R.id.vot_time)

        // The layout preview shows the tomorrow case.
        if (isInEditMode) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, 1)

            set_time(calendar)
        }
    }

    /**
     * The time text uses the city timezone, but the day kind comes from DateUtils.dateKindOf on
     * the calendar exactly as passed.
     */
    fun set_time(time: Calendar) {
        val sdf = DateFormats.getTimeFormat()
        val settings = DeviceUtils.pultSettings?.currentSettings()
        val localCityTimezone = settings?.localCityTmz ?: TimeZone.getDefault()
        val timeString = DateFormatter.formatCalendar(sdf, time, localCityTimezone)

        val calendarKind = DateUtils.dateKindOf(time)

        // Today's badge gets plain text, which replaces any spans from an earlier call.
        if (calendarKind === DateKind.TODAY) {
            timeView?.text = timeString
            timeView?.setBackgroundResource(R.drawable.rounded_circle_green)
        } else {
            timeView?.setBackgroundResource(R.drawable.rounded_circle_purple)

            var labelText: String
            // Depends on DateKind declaration order: ordinal 1 is tomorrow and 2 is yesterday.
            // Other days show a formatted date.
            when (calendarKind.ordinal) {
                1 -> labelText = context.getString(R.string.tomorrow_date)
                2 -> labelText = context.getString(R.string.yesterday_date)
                else -> {
                    val sd = DateFormats.getDateFormat()
                    val dateSettings = DeviceUtils.pultSettings?.currentSettings()
                    labelText = DateFormatter.formatCalendar(sd, time,
                            dateSettings?.localCityTmz ?: TimeZone.getDefault())
                }
            }
            // Two lines, for example "14:30", a newline and the tomorrow string.
            val result = timeString + "\n" + labelText
            if (timeView != null) {
                // The label line is drawn at 70% of the time text size
                val spannableBuilder = SpannableBuilder(timeView)
                // Example: a 40 px time text gives a 28 px label, and because toInt truncates, a
                // 25 px time text gives 17 px.
                val labelSize = (timeView.textSize * 0.7).toInt()
                spannableBuilder.addSpan(SpanWrapper(arrayOf(labelText), AbsoluteSizeSpan(labelSize, false)))
                spannableBuilder.setSpannedText(result)
            }
        }
    }
}
