/*
 * Lists MelvaLioModel entries as cards, with at most one header row dividing them. submitItems
 * sorts the data and builds the item list, and onBindViewHolder fills each card from its model:
 * cost by buy type, commission and franchise percentages, fixed costs, and a badge built from the
 * schedule summary and reasons. The ListType decides the rest. OFFERS shows rating labels, tints
 * entries with an inactive schedule and shows rootClickView only for active ones. Other types show
 * an icon telling whether the current time falls inside the entry's schedule.
 */
package app.order.adapter

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common2.LayerHelper
import app.di3.DeviceUtils
import app.form.ActionDispatcher
import app.ui.options.SpacerHolder
import app.time.TrueTimeClock
import app.util4.PriceFormatter2
import app.utils.AppUtils
import app.form.AppHelpers
import colors.ColorResolver
import melvalio.BuyType
import melvalio.MelvaLioModel
import ru.seltetia.android.pult.R
import schedule2.ScheduleUtils
import time.TimeOfDay
import java.util.Calendar
import java.util.TimeZone
import melvalio.ConditionType

class ProductListAdapter(
    private val context: Context,
    private val type: ListType,
    val onItemClick: ActionDispatcher?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The header row uses view type 1 and every other row uses 0.
     */
    private val headerViewType = 1
    private val inflater = LayoutInflater.from(context)
    /**
     * Holds ShiftItem rows plus at most one HeaderItem, and the bind step reads it to look ahead
     * one row.
     */
    val items = mutableListOf<ShiftListItem>()
    private val defaultColor = ColorResolver.getColor(context, R.color.color46)
    private val highlightColor = ColorResolver.getColor(context, R.color.color50)

    /**
     * Rebuilds items from scratch but does not notify the adapter itself, so the caller must
     * trigger a refresh afterwards.
     */
    fun submitItems(data: List<MelvaLioModel>) {
        items.clear()
        var addedHeader = false

        data.sortedWith(Comparator(MelvaLioModel.Companion::compare))
            .forEach { item ->
                if (!ScheduleUtils.isScheduleActive(item) && !addedHeader) {
                    // The header goes before the first inactive entry in sorted order, only once:
                    // sorted active, active, inactive, active gives S, S, H, S, S.
                    items += HeaderItem()
                    addedHeader = true
                }
                items += ShiftItem(item)
            }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is HeaderItem -> headerViewType
            else -> 0
        }
    }

    /**
     * Header rows get the spacer layout, and their bind sets the finished text only if the item
     * view is a TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerViewType) {
            val view = inflater.inflate(R.layout.spacer_with_line, parent, false)
            SpacerHolder(view)
        } else {
            val view = inflater.inflate(R.layout.order_item, parent, false)
            GridItemHolder(this, view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is ShiftItem -> {
                // A holder of another type is left untouched, so a mismatch between item and view
                // type cannot crash the bind.
                if (holder is GridItemHolder) {
                    val minRatingAp     = item.shift.minRatingAp
                    val minDriverRating = item.shift.minDriverRating
                    val ratingLevelPro  = item.shift.ratingLevelPro
                    val minCost         = item.shift.frFix
                    val maxCost         = item.shift.dFix
                    val franchiseFee    = item.shift.franchPercent
                    val rateVal         = item.shift.type
                    val costType        = item.shift.buyType
                    val title           = item.shift.name
                    val costRaw         = item.shift.cost

                    // GONE removes the title's space entirely when the name is empty.
                    if (title.isNotEmpty()) {
                        holder.titleText.visibility = View.VISIBLE
                        holder.titleText.text = title
                    } else {
                        holder.titleText.visibility = View.GONE
                    }

                    // The arrow is hidden only for an UNKNOWN buy type in the BOUGHT list.
                    // Otherwise the footer is filled by buy type: currency uses the price
                    // formatter without the currency sign, points show the confirmed text in
                    // BOUGHT or a plural count elsewhere, and any other type shows the raw number.
                    if (costType == BuyType.UNKNOWN && type == ListType.BOUGHT) {
                        holder.arrowView.visibility = View.GONE
                    } else {
                        holder.arrowView.visibility = View.VISIBLE
                        when (costType) {
                            BuyType.CURRENCY -> {
                                val f = PriceFormatter2(costRaw)
                                f.showCurrency = false
                                holder.footerText.text = f.format()
                            }
                            BuyType.POINTS   ->
                                if (type == ListType.BOUGHT)
                                    holder.footerText.setText(R.string.order_confirmed)
                                else
                                    holder.footerText.text = context.resources
                                        .getQuantityString(
                                            R.plurals.poit_plural,
                                            costRaw, costRaw
                                        )

                            else         -> holder.footerText.text = costRaw.toString()
                        }
                    }

                    // A whole-number percentage prints without a fraction, so 15.0 becomes "15"
                    // and 12.5 stays "12.5".
                    val commission = item.shift.companyPercent.let {
                        if (it == it.toLong().toDouble()) String.format("%d", it.toLong())
                        else String.format("%s", it)
                    }

                    holder.descriptionText.text = "$commission%"

                    val days = ScheduleUtils.dayNames
                    val summary = ScheduleUtils.formatSummary(item.shift, context, rateVal)

                    val reasons = mutableListOf<String>().apply {
                        item.shift.allowedTypesAuto.forEach { reason ->
                            add(LayerHelper.getReasonName(reason))
                        }
                    }
                    // The badge is built line by line, each part preceded by a newline if text
                    // came before. A summary S with reasons A and B gives "S\nA, B".
                    var badgeText = summary
                    if (reasons.isNotEmpty()) {
                        if (badgeText.isNotEmpty()) badgeText += "\n"
                        badgeText += reasons.joinToString(", ")
                    }
                    // When AppUtils.isBitSet(2, opts) reports true, the with_day_cost string is
                    // added through AppHelpers.joinTwo after the newline.
                    if (AppUtils.isBitSet(2, item.shift.opts)) {
                        if (badgeText.isNotEmpty()) badgeText += "\n"
                        badgeText = AppHelpers.joinTwo(badgeText,
                            context.getString(R.string.with_day_cost))
                    }

                    holder.badgeText.text = badgeText

                    // A NaN franchise fee stands for an absent value and hides the separator.
                    // Otherwise the fee is formatted like the commission, so 5.0 shows as "5%".
                    if (!franchiseFee.isNaN()) {
                        holder.separatorView.visibility = View.VISIBLE
                        holder.valueText.text =
                            franchiseFee.let {
                                if (it == it.toLong().toDouble()) String.format("%d", it.toLong())
                                else String.format("%s", it)
                            }.toString() + "%"
                    }else{
                        holder.separatorView.visibility = View.GONE
                    }

                    // Int.MIN_VALUE marks a missing dFix and hides its separator, and frFix below
                    // follows the same rule.
                    if (maxCost != Int.MIN_VALUE) {
                        holder.separatorTwoView.visibility = View.VISIBLE
                        val headCost = PriceFormatter2(maxCost)
                        holder.captionText.text = headCost.format()
                    }else{
                        holder.separatorTwoView.visibility = View.GONE
                    }

                    if (minCost != Int.MIN_VALUE) {
                        holder.dividerView.visibility = View.VISIBLE
                        val tailCost = PriceFormatter2(minCost)
                        holder.hintText.text = tailCost.format()
                    }else{
                        holder.dividerView.visibility = View.GONE
                    }


                // The status line appears only when ScheduleUtils reports missing fields, and it
                // is collapsed otherwise.
                val statusString = ScheduleUtils.describeMissingFields(item.shift, context)
                    if (statusString.isNotEmpty()) {
                        holder.statusText.visibility = View.VISIBLE
                        holder.statusText.text = statusString
                    } else {
                        holder.statusText.visibility = View.GONE
                    }

                    // OFFERS hides the chevron and shows rating labels instead: a rating of 4.5
                    // with the pro flag reads "4.5 PRO", the flag alone reads "PRO", and the
                    // rating alone reads "4.5".
                    if (type == ListType.OFFERS) {
                        holder.chevronView.visibility = View.GONE
                        if (ratingLevelPro || minDriverRating > 0f) {
                            holder.primaryLabelText.visibility = View.VISIBLE
                            // The label is cleared before appending because a recycled holder may
                            // still carry the text of another row.
                            holder.primaryLabelText.text = ""
                            if (minDriverRating > 0f) {
                                holder.primaryLabelText.text    = minDriverRating.toString()
                            }
                            if (ratingLevelPro) {
                                if (holder.primaryLabelText.text.isNotEmpty()) {
                                    holder.primaryLabelText.append(" ")
                                }
                                holder.primaryLabelText.append("PRO")
                            }
                        } else {
                            holder.primaryLabelText.visibility = View.GONE
                        }

                        // A minimum rating of 0 or less counts as no requirement and hides the
                        // label.
                        if (minRatingAp > 0) {
                            holder.secondaryLabelText.visibility = View.VISIBLE
                            holder.secondaryLabelText.text    = minRatingAp.toString()
                        } else {
                            holder.secondaryLabelText.visibility = View.GONE
                        }
                    } else {
                        // Outside OFFERS the chevron's background shows whether the current moment
                        // lies inside the entry's schedule, using the redirect drawable when it
                        // does and the escape drawable otherwise.
                        holder.bottomDividerView.visibility = View.GONE
                        holder.chevronView.visibility = View.VISIBLE
                        val timeLeftIcon = when (rateVal) {
                            // An INTERVALS entry is inside its schedule when now lies between
                            // dateFrom and dateTo. A missing bound always gives the escape icon.
                            ConditionType.INTERVALS -> {
                                val from = item.shift.dateFrom?.timeInMillis
                                val to   = item.shift.dateTo?.timeInMillis
                                if (from == null || to == null) {
                                    R.drawable.avd_schedule_escape
                                } else {
                                    // network time where available, local fallback otherwise
                                    val now = try {
                                        // The catch also covers a failure of the network clock, so
                                        // the bind never fails just because no time source is
                                        // available.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            SystemClock.currentNetworkTimeClock().millis()
                                        } else {
                                            TrueTimeClock.currentTimeMillis()
                                        }
                                    } catch (e: Throwable) {
                                        TrueTimeClock.currentTimeMillis()
                                    }
                                    // Both ends are inclusive, so a moment equal to dateTo still
                                    // counts as inside.
                                    if (now in from..to)
                                        R.drawable.avd_schedule_redirect
                                    else
                                        R.drawable.avd_schedule_escape
                                }
                            }
                            ConditionType.DAYS_OF_WEEK,
                            ConditionType.TIME_RANGE    -> {
                                // Day and time are read in the city time zone from the settings
                                // when one is set, and in the device zone otherwise.
                                val tmz = DeviceUtils.instance?.settingsOrDefault
                                    ?.localCityTmz ?: TimeZone.getDefault()
                                val calendar = Calendar.getInstance(tmz)
                                // network time where available, local fallback otherwise
                                val now = try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        SystemClock.currentNetworkTimeClock().millis()
                                    } else {
                                        TrueTimeClock.currentTimeMillis()
                                    }
                                } catch (e: Throwable) {
                                    TrueTimeClock.currentTimeMillis()
                                }
                                calendar.timeInMillis = now
                                val daysBit = item.shift.daysBits
                                val timeFrom = item.shift.timeFrom?.toPacked()
                                val timeTo   = item.shift.timeTo?.toPacked()

                                // If the day mask or either time bound is missing, the entry is
                                // treated as outside its schedule.
                                if (daysBit == null || timeFrom == null || timeTo == null) {
                                    R.drawable.avd_schedule_escape
                                } else {
                                    // Рабочие дни
                                    val mask = daysBit
                                    // The mask puts Monday in bit 0 through Saturday in bit 5,
                                    // since dow minus Calendar.MONDAY runs from 0 to 5, and Sunday
                                    // in bit 6. Wednesday gives bit 2, and a mask of 0x1F rejects
                                    // Sunday because 0x1F and 0x40 is 0.
                                    val dow = calendar.get(Calendar.DAY_OF_WEEK)
                                    val dayIsAllowed = when (dow) {
                                        Calendar.SUNDAY -> (mask and 0x40L) != 0L
                                        else           -> {
                                            val bit = (dow - Calendar.MONDAY)
                                            (mask and (1L shl bit)) != 0L
                                        }
                                    }
                                    // A mask of 0 means no day restriction, so every day passes
                                    // the day check.
                                    if (!dayIsAllowed && daysBit != 0L) {
                                        R.drawable.avd_schedule_escape
                                    } else {
                                        // рабочее время
                                        val TimeOfDay = TimeOfDay(
                                            calendar.get(Calendar.HOUR_OF_DAY),
                                            calendar.get(Calendar.MINUTE)
                                        ).toPacked()
                                        // When timeFrom equals timeTo, only that exact minute
                                        // matches, because the range holds a single value.
                                        val inWindow = if (timeFrom > timeTo) {
                                            // интервал "через полночь" (22:00–06:00)
                                            // позволяем сейчас быть либо после timeFrom, либо до timeTo
                                            TimeOfDay in timeFrom..2400 || TimeOfDay in 0..timeTo
                                        } else {
                                            // Both window ends are inclusive, so the end minute
                                            // itself still counts as inside.
                                            TimeOfDay in timeFrom..timeTo
                                        }
                                        if (inWindow) R.drawable.avd_schedule_redirect
                                        else R.drawable.avd_schedule_escape
                                    }
                                }
                            }
                            else                   ->
                                R.drawable.avd_schedule_escape
                        }
                        // The icon is applied as the chevron's background drawable.
                        holder.chevronView.setBackgroundResource(timeLeftIcon)
                    }

                    // All nine text views are coloured in both branches, so a recycled card never
                    // keeps the inactive tint of an earlier row.
                    if (type == ListType.OFFERS && !ScheduleUtils.isScheduleActive(item.shift)) {
                        holder.titleText.setTextColor(highlightColor)
                        holder.descriptionText.setTextColor(highlightColor)
                        holder.valueText.setTextColor(highlightColor)
                        holder.footerText.setTextColor(highlightColor)
                        holder.statusText.setTextColor(highlightColor)
                        holder.primaryLabelText.setTextColor(highlightColor)
                        holder.secondaryLabelText.setTextColor(highlightColor)
                        holder.captionText.setTextColor(highlightColor)
                        holder.hintText.setTextColor(highlightColor)
                    } else {
                        holder.titleText.setTextColor(defaultColor)
                        holder.descriptionText.setTextColor(defaultColor)
                        holder.valueText.setTextColor(defaultColor)
                        holder.footerText.setTextColor(defaultColor)
                        holder.statusText.setTextColor(defaultColor)
                        holder.primaryLabelText.setTextColor(defaultColor)
                        holder.secondaryLabelText.setTextColor(defaultColor)
                        holder.captionText.setTextColor(defaultColor)
                        holder.hintText.setTextColor(defaultColor)
                    }

                    // The click view appears only for OFFERS entries whose schedule is active.
                    holder.rootClickView.visibility = if (type == ListType.OFFERS &&
                        ScheduleUtils.isScheduleActive(item.shift)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    // The spacer is shown only when the next row is another entry, so it is hidden
                    // before the header and after the last row.
                    holder.bottomSpacerView.visibility =
                        if (items.getOrNull(position + 1) is ShiftItem) View.VISIBLE else View.GONE
                }
            }

            is HeaderItem -> {
                (holder.itemView as? TextView)?.setText(R.string.finished)
            }
        }
    }
}
