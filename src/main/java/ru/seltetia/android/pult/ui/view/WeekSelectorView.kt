/*
 * Lets the user step through the current week and the seven weeks before it, showing the chosen
 * range as text. init builds the eight ranges oldest first, inflates the layout, wires the
 * previous and next arrows, and selects the newest week before any listener can be attached.
 * selectWeek updates the text and the arrow tints, and passes the chosen range to the statistics
 * screen through the listener's delegate. setSelectedWeek maps a given range back to its index.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import app.map3.DelegatingCallbacks
import colors.ColorResolver
import dates.copyCalendar
import app.locale.LocaleUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsOrdersActivity
import widgets.OnWeekChangedListener

class WeekSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    private val rangeText: FontableTextView?
    private val nextButton: ImageView?
    private val previousButton: ImageView?

    private val dateFormat = SimpleDateFormat("dd MMM yyyy", LocaleUtils.getLocale(context))
    private val calendar = Calendar.getInstance(LocaleUtils.getLocale(context))
    /**
     * Holds eight ranges in ascending order after init; index 7 is the current week.
     */
    private val weeks = ArrayList<Pair<Calendar, Calendar>>()

    /**
     * Stays -1 only until init selects the newest week; currentWeek returns null while it is out
     * of range.
     */
    var selectedIndex = -1

    private var selectedColor: Int
    private var unselectedColor: Int
    private var titleColor: Int
    private var listener: OnWeekChangedListener? = null

    init {
        selectedColor = ColorResolver.getColor(context, R.color.commonNavigationNormal)
        unselectedColor = ColorResolver.getColor(context, R.color.commonNavigationDisabled)
        titleColor = ColorResolver.getColor(context, R.color.commonBackgroundDark)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekSelectorView)
            if (typedArray.hasValue(R.styleable.WeekSelectorView_wsvTextColor)) {
                titleColor = typedArray.getColor(R.styleable.WeekSelectorView_wsvTextColor, ColorResolver.getColor(context, R.color.commonBackgroundDark))
            }
            if (typedArray.hasValue(R.styleable.WeekSelectorView_wsvSelectedColor)) {
                selectedColor = typedArray.getColor(R.styleable.WeekSelectorView_wsvSelectedColor, ColorResolver.getColor(context, R.color.commonNavigationNormal))
            }
            if (typedArray.hasValue(R.styleable.WeekSelectorView_wsvUnselectedColor)) {
                unselectedColor = typedArray.getColor(R.styleable.WeekSelectorView_wsvUnselectedColor, ColorResolver.getColor(context, R.color.commonNavigationDisabled))
            }
            typedArray.recycle()
        }

        // Fill weeks array
        for (i in 0 until 8) {
            if (i != 0) {
                calendar.add(Calendar.WEEK_OF_YEAR, -1)
            }
            val begin = calendar.copyCalendar()
            // Calendar places Monday within the week that holds the current date, as the locale's
            // first day of week defines it. The end of the range is six days later at 23:59:59.
            begin.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
            begin.set(Calendar.HOUR_OF_DAY, 0)
            begin.set(Calendar.MINUTE, 0)
            begin.set(Calendar.SECOND, 0)
            val end = begin.copyCalendar()
            end.add(Calendar.DAY_OF_WEEK, 6)
            end.set(Calendar.HOUR_OF_DAY, 23)
            end.set(Calendar.MINUTE, 59)
            end.set(Calendar.SECOND, 59)
            weeks.add(Pair(begin, end))
        }
        // Reversing puts the oldest week first, so "previous" means a lower index.
        weeks.reverse()

        LayoutInflater.from(context).inflate(R.layout.view_layer_selector_week, this, true)
        rangeText = findViewById(R.id.activity_stats_period)
        rangeText?.setTextColor(titleColor)
        nextButton = findViewById(R.id.activity_stats_period_next)
        previousButton = findViewById(R.id.activity_stats_period_prev)

        // Moving past either end does nothing, because selectWeek ignores indices outside weeks.
        nextButton?.setOnClickListener { selectWeek(selectedIndex + 1) }
        previousButton?.setOnClickListener { selectWeek(selectedIndex - 1) }

        selectWeek(weeks.size - 1)
    }

    /**
     * The same index is a no-op. An out-of-range index keeps the old selection but still refreshes
     * the arrow tints.
     */
    fun selectWeek(index: Int) {
        if (selectedIndex != index) {
            if (index in weeks.indices) {
                selectedIndex = index
                val week = weeks[index]
                rangeText?.text = "${dateFormat.format(week.first.time)} - ${dateFormat.format(week.second.time)}"
                val listener = listener
                if (listener != null) {
                    // The listener forwards the chosen week to the statistics screen
                    val delegating = listener as DelegatingCallbacks
                    (delegating.delegate as StatisticsOrdersActivity).presenter.setCurrentWeek(week)
                }
            }

            // Each arrow uses the selected colour only when a week exists in its direction; for
            // example, at index 7 the next arrow is greyed out.
            previousButton?.setColorFilter(if (selectedIndex > 0) selectedColor else unselectedColor)
            nextButton?.setColorFilter(if (selectedIndex < weeks.size - 1) selectedColor else unselectedColor)
        }
    }

    val currentWeek: Pair<Calendar, Calendar>?
        get() = weeks.getOrNull(selectedIndex)

    @Suppress("MemberVisibilityCanPrivate", "unused")
    fun setOnWeekChangedListener(listener: OnWeekChangedListener) {
        this.listener = listener
    }

    fun setSelectedWeek(week: Pair<Calendar, Calendar>) {
        // Weeks match on the day-of-year of both ends only, without comparing years. A range that
        // is not in the list leaves the selection unchanged.
        val index = weeks.indexOfFirst { it.first[Calendar.DAY_OF_YEAR] == week.first[Calendar.DAY_OF_YEAR]
                && it.second[Calendar.DAY_OF_YEAR] == week.second[Calendar.DAY_OF_YEAR] }
        if (index != -1) {
            selectWeek(index)
        }
    }
}
