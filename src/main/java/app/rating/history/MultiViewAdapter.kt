/*
 * Drives five list screens from one RecyclerView adapter, with the mode fixed by whichever
 * constructor runs: 0 rating history, 1 motivation plans, 2 payment methods, 3 order requirements,
 * 4 AP rating details. Each mode reads its own item types from the shared items list and uses
 * getItemViewType to choose a row kind. onCreateViewHolder turns that kind into a holder, and
 * onBindViewHolder casts both back and fills the views. The untyped fields onItemClick,
 * colorPrimary and colorSecondary mean different things in each mode, so every read of them
 * depends on the constructor that set this.viewType.
 */
package app.rating.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.d_2

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.math.abs
import kotlin.math.min

import app.util4.AppHelpers
import app.util4.DateUtils
import app.util4.PriceFormatter2 as PriceFormatter
import app.util4.StringUtils
import app.common2.DateFormats
import app.planning.CommissionType
import app.planning.MotivationPeriod
import app.planning.MotivationStep
import app.planning.MotivationUnit
import app.order.adapter.TextOnlyViewHolder
import app.order.adapter.CardHolder
import app.order.adapter.CheckableItemViewHolder
import app.order.adapter.DateHeaderViewHolder as DateHeaderViewHolder2
import app.order.adapter.DateItem
import app.order.adapter.LabeledValue
import app.rating.history.ListItem
import app.order.adapter.ModelItem
import app.rating.history.PaymentRowHolder as PaymentMethodViewHolder
import app.order.adapter.ItemWrapper
import app.order.adapter.RatingListItem
import app.order.adapter.SelectableModel
import app.order.adapter.TimeSlotViewHolder
import app.order.adapter.TitleItem
import app.order.handlers.PaymentMethod
import app.nav.ActivityBinding
import app.nav.ActivityBinding2
import app.nav.TextOnlyBinding
import app.settings3.NamedOption
import app.dispatch3.UiActionDispatcher
import app.support.AddBankCardBinding
import app.di2.QrPayUtils
import app.data.error.AmountEntry
import app.data.error.RangeEntry
import app.data.error.ValueEntry
import colors.ColorResolver
import time.DateFormatter
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderSelectRequirementsActivity
import ru.seltetia.android.pult.ui.screens.rating.ap.APRatingDetailsActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.LabelValueGapView
import ru.seltetia.android.pult.ui.view.RatingView

/**
 * Adapter shared by several screens; [viewType] selects the screen:
 * 0 - rating history, 1 - motivation plans, 2 - payment methods,
 * 3 - order requirements, 4 - AP rating details.
 */
class MultiViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Element types depend on the mode: ListItem in modes 0 and 1, PaymentMethod in mode 2,
     * SelectableModel in mode 3, RatingListItem in mode 4. The bind code casts to these types, so
     * an element of any other type fails with a ClassCastException.
     */
    val items: ArrayList<Any>

    val context : Context

    // Click listener, date formatter or week day names, depending on the mode
    val onItemClick : Any

    val inflater : LayoutInflater

    /**
     * Holds the adapter mode, not a RecyclerView row kind. onCreateViewHolder has a parameter with
     * the same name, so that method reads the mode as this.viewType.
     */
    val viewType : Int

    // Colours in modes 0, 3 and 4; view type or selected ids in modes 1 and 2
    var colorPrimary = 0
    /**
     * Mode 1 uses this as the number of steps a plan card shows before it collapses (6 from the
     * constructor). Mode 2 uses it as the second checked method id.
     */
    var colorSecondary = 0

    /** Mode 2: the first chosen payment method, shown as checked (colorPrimary). */
    var selectedMethod1: Int
        get() = colorPrimary
        set(value) {
            colorPrimary = value
        }

    /** Mode 2: the second chosen payment method, -1 for none (colorSecondary). */
    var selectedMethod2: Int
        get() = colorSecondary
        set(value) {
            colorSecondary = value
        }

    /**
     * Mode 2. colorSecondary starts at -1, so no second method is checked until selectedMethod2 is
     * set, and colorPrimary keeps its default of 0.
     */
    constructor(context: OrderPaymentMethodActivity, clickListener: UiActionDispatcher) {
        this.viewType = 2
        this.context = context
        this.onItemClick = clickListener
        this.items = ArrayList()
        this.inflater = LayoutInflater.from(context)
        this.colorSecondary = -1
    }

    /**
     * Mode 3. The two colours are the text colours that onBindViewHolder uses for expandable and
     * non-expandable requirement rows.
     */
    constructor(context: OrderSelectRequirementsActivity, clickListener: UiActionDispatcher) {
        this.viewType = 3
        this.context = context
        this.onItemClick = clickListener
        this.items = ArrayList()
        this.inflater = LayoutInflater.from(context)

        this.colorPrimary = ColorResolver.getColor(context, 2131099755)
        this.colorSecondary = ColorResolver.getColor(context, 2131099759)
    }

    /**
     * Mode 4. onItemClick holds the date-time format, which binding casts to DateFormatter to
     * render each slot's date. The two colours tint enabled and disabled slots.
     */
    constructor(context: APRatingDetailsActivity) {
        this.viewType = 4
        this.context = context
        this.inflater = LayoutInflater.from(context)
        this.items = ArrayList()
        this.onItemClick = DateFormats.getDateTimeFormat()

        this.colorPrimary = ColorResolver.getColor(context, 2131099831)
        this.colorSecondary = ColorResolver.getColor(context, 2131099830)
    }

    /**
     * Mode 0. Kotlin overload resolution picks the most specific constructor for the static type
     * of the argument. Any Context that is not statically typed as one of the four activities
     * lands here, even if the runtime object is one of them.
     */
    constructor(context: Context) {
        this.viewType = 0
        this.context = context
        this.inflater = LayoutInflater.from(context)
        this.items = ArrayList()
        this.onItemClick = DateFormats.getDateTimeFormat()

        this.colorPrimary = ColorResolver.getColor(context, 2131099831)
        this.colorSecondary = ColorResolver.getColor(context, 2131099830)
    }

    /**
     * Mode 1. colorPrimary = 1 is the row kind that getItemViewType returns for titles, and
     * colorSecondary = 6 is the step preview limit. onItemClick holds the week day names that
     * binding indexes with 1-based day numbers.
     */
    constructor(context: NewMotivationActivity) {
        this.viewType = 1
        this.context = context

        this.colorPrimary = 1
        this.colorSecondary = 6

        this.items = ArrayList()
        this.inflater = LayoutInflater.from(context)
        this.onItemClick = StringUtils.weekDayNames()
    }

    /**
     * Replaces the whole list with SelectableModel wrappers for mode 3. It does not notify the
     * RecyclerView, so the caller must signal the change after calling it.
     */
    fun updateItems(data: ArrayList<NamedOption>, selectedIds: IntArray?, hideNonSelected: Boolean) {
        this.items.clear();

        val incoming = arrayListOf<SelectableModel>()

        for (item in data) {
            // A null selectedIds array counts as "nothing selected", so every option gets
            // isSelected = false.
            val isSelected = selectedIds?.contains(item.id) ?: false
            // The third flag is true unless hiding is on and the option is unselected. For
            // example, with hideNonSelected = true and id 5 absent from selectedIds, the flag is
            // false and the row is drawn in colorSecondary.
            incoming.add(SelectableModel(item, isSelected, !hideNonSelected || isSelected));
        }

        items.addAll(incoming)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * The number returned here comes back as onCreateViewHolder's viewType parameter. The two
     * methods must agree on the numbering for each mode.
     */
    override fun getItemViewType(position: Int): Int {
        return when(viewType) {
            0 ->
                {
                    // A position past the end gives null. Null is not a RatingItem, so it is
                    // treated as a header (kind 2).
                    val item = items.getOrNull(position) as ListItem?
                    if (item is RatingItem) {
                        // Kind 1 is a RangeEntry row with a threshold icon and value, kind 0 is a
                        // star rating with a comment, and kind 2 is any other ListItem, drawn as a
                        // date header.
                        if (item.model is RangeEntry) 1 else 0
                    } else {
                        2
                    }
                }
            1 ->
            {
                val item = items[position];
                if (item is TitleItem)
                {
                    // Titles report colorPrimary (1) and plan cards report 0. onCreateViewHolder
                    // compares against the same field, so changing colorPrimary changes both sides
                    // together.
                    colorPrimary
                } else
                {
                    0
                }
            }
            // Mode 4 gives ModelItem rows kind 0 (time slot) and everything else kind 1 (date
            // header). Modes 2 and 3 fall through to the default, which returns 0 for every row.
            4 -> if (items.getOrNull(position) !is ModelItem) 1 else 0

            else -> super.getItemViewType(position)
        }
    }

    /**
     * Builds the exception thrown when an inflated layout lacks a required child. The message
     * names the missing id through the view's resources.
     */
    private fun missingView(view: View, id: Int): NullPointerException {
        return NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Dispatches on the adapter mode first and then on the row kind from getItemViewType. Every
     * required child that comes back null aborts with missingView's exception rather than
     * producing a holder with null views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        when(this.viewType)
        {
            0 -> {
                // Kind 0 gives the rating row that ConstraintItemViewHolder binds. The root must
                // be a ConstraintLayout, or the cast fails.
                if (viewType == 0) {
                    val view = inflater.inflate(2131558565, parent, false)
                    val divider = d_2.x<View>(view, 2131361829) ?: throw missingView(view, 2131361829)
                    val ratingView = d_2.x(view, 2131363291) as RatingView? ?: throw missingView(view, 2131363291)
                    val dateView = d_2.x(view, 2131363410) as FontableTextView? ?: throw missingView(view, 2131363410)
                    val commentView = d_2.x(view, 2131363465) as FontableTextView? ?: throw missingView(view, 2131363465)
                    val binding = ActivityBinding2(view as ConstraintLayout, divider, ratingView, dateView, commentView, 5)
                    return ConstraintItemViewHolder(this, binding)
                } else if (viewType != 2) {
                    val view = inflater.inflate(2131558566, parent, false)
                    val divider = d_2.x<View>(view, 2131361829) ?: throw missingView(view, 2131361829)
                    val dateView = d_2.x(view, 2131363410) as FontableTextView? ?: throw missingView(view, 2131363410)
                    val valueView = d_2.x(view, 2131363458) as FontableTextView? ?: throw missingView(view, 2131363458)
                    val binding = AddBankCardBinding(view as ConstraintLayout, divider, dateView, valueView)
                    return RatingItemViewHolder(this, binding)
                } else {
                    // Kind 2 gives a date header whose root view is itself the FontableTextView
                    // that binding writes to.
                    val view = inflater.inflate(2131558504, parent, false)
                    if (view == null) {
                        throw NullPointerException("rootView")
                    }
                    return TextHeaderViewHolder(this, TextOnlyBinding(view as FontableTextView))
                }
            }

            1 -> {
                // Any kind other than the title kind (colorPrimary) builds a plan card. All eleven
                // children must be present before the binding is filled field by field.
                if (viewType != colorPrimary) {
                    val view = inflater.inflate(2131558541, parent, false)
                    val progressContainer = d_2.x(view, 2131363017) as LinearLayout? ?: throw missingView(view, 2131363017)
                    val progressBar = d_2.x(view, 2131363256) as ProgressBar? ?: throw missingView(view, 2131363256)
                    val moreStepsView = d_2.x(view, 2131362730) as FontableTextView? ?: throw missingView(view, 2131362730)
                    val stepsContainer = d_2.x(view, 2131362731) as LinearLayout? ?: throw missingView(view, 2131362731)
                    val stepsTitleView = d_2.x(view, 2131363386) as FontableTextView? ?: throw missingView(view, 2131363386)
                    val progressText = d_2.x(view, 2131363404) as FontableTextView? ?: throw missingView(view, 2131363404)
                    val valueView = d_2.x(view, 2131363408) as FontableTextView? ?: throw missingView(view, 2131363408)
                    val conditionsView = d_2.x(view, 2131363412) as FontableTextView? ?: throw missingView(view, 2131363412)
                    val nameView = d_2.x(view, 2131363457) as FontableTextView? ?: throw missingView(view, 2131363457)
                    val dateView = d_2.x(view, 2131363485) as FontableTextView? ?: throw missingView(view, 2131363485)
                    val statusView = d_2.x(view, 2131363536) as FontableTextView? ?: throw missingView(view, 2131363536)

                    // The binding is created empty and then has its fields assigned.
                    // onBindViewHolder mode 1 casts each of these fields back to the same view
                    // type.
                    val binding = ActivityBinding(0)
                    binding.root = view as CardView
                    binding.progressContainer = progressContainer
                    binding.progressBar = progressBar
                    binding.moreStepsView = moreStepsView
                    binding.stepsContainer = stepsContainer
                    binding.stepsTitleView = stepsTitleView
                    binding.progressText = progressText
                    binding.valueView = valueView
                    binding.conditionsView = conditionsView
                    binding.nameView = nameView
                    binding.dateView = dateView
                    binding.statusView = statusView
                    return CardHolder(this, binding)
                } else {
                    val view = inflater.inflate(2131558540, parent, false)
                    if (view == null) {
                        throw NullPointerException("rootView")
                    }
                    return TextOnlyViewHolder(TextOnlyBinding(view as FontableTextView))
                }
            }

            2 -> {
                // Mode 2 has one row kind. The root must be a LinearLayout, because binding later
                // dims it through the container field.
                val view = inflater.inflate(2131558548, parent, false)
                val checkBox = d_2.x(view, 2131362707) as CheckBox? ?: throw missingView(view, 2131362707)
                val titleView = d_2.x(view, 2131362736) as FontableTextView? ?: throw missingView(view, 2131362736)
                val binding = QrPayUtils(view as LinearLayout, checkBox, titleView, 7)
                return PaymentMethodViewHolder(this, binding)
            }

            3 -> {
                // Mode 3 hands the raw inflated view to CheckableItemViewHolder, which exposes
                // titleView, subtitleView and checkBox for binding.
                return CheckableItemViewHolder(this, inflater.inflate(2131558550, parent, false))
            }

            else -> {

                when {
                    viewType == 1 -> {
                        // The header colour is set once here, when the holder is created, and
                        // binding only changes the text. This casts context to
                        // APRatingDetailsActivity, which holds because mode 4 is only reached
                        // through that constructor.
                        val holder = DateHeaderViewHolder2(inflater.inflate(2131558504, parent, false))
                        (holder.itemView as? FontableTextView)
                            ?.setTextColor(ColorResolver.getColor(this.context as APRatingDetailsActivity, 2131099759))
                        return holder
                    }
                    else -> {
                        // Every mode 4 kind other than 1, meaning every ModelItem, gets a time
                        // slot holder.
                        return TimeSlotViewHolder(inflater.inflate(2131558564, parent, false))
                    }
                }
            }
        }
    }

    /**
     * Each branch checks or casts the holder to the type onCreateViewHolder produced for that row.
     * Holders are recycled, so every visibility that a branch may hide is also set back to visible
     * in the opposite case.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {

            0 ->
            {
                // A missing position returns without touching the holder.
                val itemWrapper = items.getOrNull(position) as ListItem? ?: return

                if (itemWrapper is RatingItem) {
                    if (holder is ConstraintItemViewHolder) {
                        val itemInfo = itemWrapper.model

                        val binding = holder.binding
                        val adapter = holder.adapter

                        val dateView = binding.dateView as FontableTextView
                        val ratingView = binding.ratingView as RatingView
                        val commentView = binding.commentView as FontableTextView

                        // onItemClick holds the date-time format in mode 0, so the cast to
                        // DateFormatter matches the constructor.
                        dateView.text = DateFormatter.formatCalendar(
                            adapter.onItemClick as DateFormatter,
                            itemInfo.date,
                            null
                        )
                        when (itemInfo) {
                            is AmountEntry -> {
                                val note = itemInfo.note
                                ratingView.setRating(itemInfo.amount.toFloat())

                                // An empty note hides the comment view. Without the GONE branch, a
                                // recycled row would keep the previous entry's comment.
                                if (note.isEmpty()) {
                                    commentView.visibility = View.GONE
                                } else {
                                    commentView.visibility = View.VISIBLE
                                    commentView.text = note
                                }
                            }
                            is ValueEntry -> {
                                // The count is passed both as the plural quantity and as the
                                // format argument. For example, 3 selects the plural form for 3
                                // and fills it with "3".
                                ratingView.setRating(itemInfo.value.toFloat())
                                commentView.visibility = View.VISIBLE
                                commentView.text =
                                    adapter.context.resources.getQuantityString(
                                        2131820546,
                                        itemInfo.count,
                                        itemInfo.count
                                    )
                            }
                            is RangeEntry -> {}
                        }
                    } else if (holder is RatingItemViewHolder) {
                        val itemInfo = itemWrapper.model
                        if (itemInfo is RangeEntry) {
                            val binding = holder.binding
                            val titleView = binding.dateView as FontableTextView
                            val valueView = binding.valueView as FontableTextView

                            val adapter = holder.adapter

                            val formatter = adapter.onItemClick as DateFormatter
                            val colS = adapter.colorSecondary
                            val colP = adapter.colorPrimary

                            titleView.text = DateFormatter.formatCalendar(formatter, itemInfo.date, null)

                            // The shown value is high, and the row counts as reached when high is
                            // at least low. For example, high 4.0 and low 3.5 gives the first
                            // drawable and colorPrimary, while high 3.0 and low 3.5 gives the
                            // second drawable and colorSecondary.
                            val value = itemInfo.high
                            val isReached = value >= itemInfo.low
                            valueView.setCompoundDrawableResources(0, if (isReached) 2131231329 else 2131231327)

                            valueView.setTextColor(if (isReached) colP else colS)
                            valueView.setDrawableTint(if (isReached) colP else colS)

                            // Whole numbers are shown without a fraction
                            val rounded = value.toLong()
                            // For example, 4.0 converts to 4L and compares equal, so "4" is shown.
                            // 4.5 converts to 4L, does not compare equal, and shows as "4.5".
                            valueView.text = if (value == rounded.toDouble()) {
                                String.format("%d", rounded)
                            } else {
                                String.format("%s", value)
                            }
                        }
                    }
                } else if (itemWrapper is DateHeaderItem && holder is TextHeaderViewHolder) {
                    val date = itemWrapper.date
                    val context = holder.adapter.context

                    // Ordinals 0 and 2 of the date kind get fixed strings, and any other ordinal
                    // shows the formatted date. The mode 4 header repeats the same rule.
                    val kind = DateUtils.kindOf(date)
                    val textView = holder.binding.textView

                    val ordinal = kind.ordinal
                    textView.text = if (ordinal == 0) {
                        context.getString(2131953581)
                    } else if (ordinal == 2) {
                        context.getString(2131953631)
                    } else {
                        DateFormatter.formatCalendar(DateFormats.getDateFormat(), date, null)
                    }
                }
            }

            1 ->
            {
                // Mode 1 rows are either a TitleItem with its text, or an ItemWrapper whose item
                // is the plan drawn on the card.
                val item = items[position] as ListItem

                if (item is TitleItem)
                {
                    if (holder is TextOnlyViewHolder)
                    {
                        holder.binding.textView.text = item.title
                    }
                }
                else if (item is ItemWrapper && holder is CardHolder)
                {
                    // The adapter comes from the holder, and its context is cast to
                    // NewMotivationActivity, which matches the mode 1 constructor.
                    val adapter = holder.adapter!!
                    val activity = adapter.context as NewMotivationActivity

                    val binding = holder.binding
                    val plan = item.item

                    // Maps the payout type ordinal to a status string. An ordinal above 4 throws
                    // instead of leaving the previous text on a recycled card.
                    val statusText = when (plan.payoutType.ordinal)
                    {
                        0 -> activity.getString(2131952827)
                        1 -> activity.getString(2131952813)
                        2 -> activity.getString(2131952814)
                        3 -> activity.getString(2131952809)
                        4 -> activity.getString(2131952810)
                        else -> throw NoWhenBranchMatchedException()
                    }

                    val statusView = binding.statusView as FontableTextView
                    val progressText = binding.progressText as FontableTextView
                    val progressBar = binding.progressBar as ProgressBar
                    val valueView = binding.valueView as FontableTextView
                    val progressContainer = binding.progressContainer as LinearLayout
                    val moreStepsView = binding.moreStepsView as FontableTextView
                    val stepsTitleView = binding.stepsTitleView as FontableTextView
                    val conditionsView = binding.conditionsView as FontableTextView
                    val nameView = binding.nameView as FontableTextView
                    val dateView = binding.dateView as FontableTextView
                    val stepsContainer = binding.stepsContainer as LinearLayout

                    statusView.text = statusText

                    val startDate = plan.startDate
                    val payoutType = plan.payoutType
                    val planType = plan.planType
                    val completed = plan.schedule
                    val balance = plan.amount
                    val name = plan.name
                    val endTime = plan.comment
                    val startTime = plan.description
                    val endDate = plan.endDate

                    var dateText: String

                    // Первая строка - дата начала-окончания
                    if (startDate != null && endDate != null)
                    {
                        // Both dates on the same calendar day use the time-only format. For
                        // example, two times on one day give "10:00 - 18:00", while dates on
                        // different days use the full date-time format on both sides.
                        val isSameDay = startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) &&
                            startDate.get(Calendar.DAY_OF_YEAR) == endDate.get(Calendar.DAY_OF_YEAR)
                        val df = (if (isSameDay) DateFormats.getTimeFormat() else DateFormats.getDateTimeFormat())

                        val startDateStr = DateFormatter.formatCalendar(df, startDate, null)
                        val endDateStr = DateFormatter.formatCalendar(df, endDate, null)

                        dateText = "" + startDateStr + " - " + endDateStr
                    }
                    else if (startTime != null && startTime.isNotEmpty() && endTime != null && endTime.isNotEmpty())
                    {
                        // Used only when either calendar date is missing. It needs both
                        // description and comment to be non-empty, and otherwise the date line
                        // starts empty.
                        dateText = "$startTime - $endTime";
                    }
                    else
                    {
                        dateText = ""
                    }

                    // Week day names are appended only for WEEKLY or BY_WEEK_DAYS plans. A space
                    // separates them from any date text already built.
                    if (plan.weekDays.isNotEmpty())
                    {
                        val workMode = plan.planWorkMode
                        if (workMode == MotivationPeriod.WEEKLY || workMode == MotivationPeriod.BY_WEEK_DAYS)
                        {
                            if (dateText.isNotEmpty()) dateText += " "
                            dateText += plan.weekDays.joinToString(", ") {
                                val weekdays = adapter.onItemClick as Array<String>
                                // Day numbers are 1-based. For example, day 1 maps to element 0 of
                                // the names array, and a 0 would throw an index exception.
                                weekdays[(it as Int) - 1]
                            }
                        }
                    }

                    // An empty date line hides the view, so the card does not keep a blank gap.
                    if (dateText.isNotEmpty())
                    {
                        dateView.visibility = View.VISIBLE
                        dateView.text = dateText
                    }
                    else
                    {
                        dateView.visibility = View.GONE
                    }

                    if (name.isNotEmpty())
                    {
                        nameView.visibility = View.VISIBLE
                        nameView.text = name
                    }
                    else
                    {
                        nameView.visibility = View.GONE
                    }

                    // Вторая строка - что кому как начисляется
                    var conditionsString = ArrayList<String>().joinToString(" ");

                    val minLimit = plan.minLimit
                    val maxLimit = plan.maxLimit

                    // The amount is printed with one decimal in US format, and the first ".0" is
                    // stripped. For example, 15.0 becomes "15%" and 12.5 stays "12.5%". Zero or
                    // negative amounts add no line.
                    if (balance > 0.0)
                    {
                        // Each condition adds a "\n" only when text already exists, so the first
                        // line never starts with a break.
                        if (conditionsString.isNotEmpty()) conditionsString += "\n"

                        val perOrder = activity.getString(2131952024)
                        val amountString = String.format(Locale.US, "%.01f", balance)
                        conditionsString += perOrder + " " + amountString.replace(",", ".").replace(".0", "") + "%"
                    }

                    // Дополнительные условия:
                    if (plan.enabled)
                    {
                        if (conditionsString.isNotEmpty()) conditionsString += "\n"
                        conditionsString = conditionsString + "+ " + activity.getString(2131953032)
                    }

                    if (minLimit != null || maxLimit != null)
                    {
                        if (conditionsString.isNotEmpty()) conditionsString += "\n"

                        // Picks a three-, two- or one-argument string depending on which limits
                        // exist. The else branch is reached only when maxLimit is non-null,
                        // because the outer check excludes both being null.
                        val limitString = when
                        {
                            minLimit != null && maxLimit != null -> activity.getString(2131951818, minLimit, maxLimit)
                            minLimit != null -> activity.getString(2131951817, minLimit)
                            else -> activity.getString(2131951819, maxLimit)
                        }

                        conditionsString += limitString
                    }

                    if (plan.hasDiscount)
                    {
                        if (conditionsString.isNotEmpty()) conditionsString += "\n"
                        conditionsString += activity.getString(2131952486)
                    }

                    if (plan.canCancel)
                    {
                        if (conditionsString.isNotEmpty()) conditionsString += "\n"
                        conditionsString += activity.getString(2131952484)
                    }

                    if (plan.isRecurring)
                    {
                        if (conditionsString.isNotEmpty()) conditionsString += "\n"
                        conditionsString += activity.getString(2131952485)
                    }

                    if (plan.isFree)
                    {
                        if (conditionsString.isNotEmpty()) conditionsString += "\n"
                        conditionsString += activity.getString(2131952483)
                    }

                    if (plan.isDefault)
                    {
                        if (conditionsString.isNotEmpty()) conditionsString += "\n"
                        conditionsString += activity.getString(2131953007)
                    }

                    // Non-empty conditions show as one multi-line text. Otherwise the view is
                    // hidden so no empty block remains.
                    if (conditionsString.isNotEmpty())
                    {
                        conditionsView.visibility = View.VISIBLE
                        conditionsView.text = conditionsString;
                    }
                    else
                    {
                        conditionsView.visibility = View.GONE
                    }

                    // Третий блок - шаги мотивации
                    val viewItems = arrayListOf<LabeledValue>()

                    // Steps whose index is below the schedule's index count as done. For example,
                    // index 2 ticks the first two steps. With no schedule, no step is ticked.
                    val completedStep = completed?.index ?: 0

                    // planData elements are cast to MotivationStep one by one. Any other element
                    // type throws here.
                    plan.planData.forEachIndexed { index: Int, it: Any? ->

                        val pick = it as MotivationStep

                        // ORDERS plans label a step with a plural count. Other units pass amount *
                        // 60 to b_2.p, so a step of 90 is passed as 5400.
                        val value: String = if (planType == MotivationUnit.ORDERS)
                        {
                            activity.resources.getQuantityString(2131820556, pick.amount, pick.amount)
                        }
                        else
                        {
                            android.support.v4.media.session.b_2.p(activity, pick.amount * 60)
                        }

                        val selected = index < completedStep

                        // Only the two commission reduction types show the step value as a
                        // percent. Every other payout type formats it as a price without decimals.
                        if (payoutType != CommissionType.COMMISSION_REDUCTION && payoutType != CommissionType.COMMISSION_REDUCTION_STEPWISE)
                        {
                            val formatter = PriceFormatter(pick.value)
                            formatter.showDecimals = false
                            viewItems.add(LabeledValue(value, formatter.format(), selected));
                        }
                        else
                        {
                            viewItems.add(LabeledValue(value, "${pick.value}%", selected));
                        }
                    }

                    // An empty step list hides the title, the container and the "more" marker
                    // together.
                    if (viewItems.isNotEmpty())
                    {
                        stepsTitleView.visibility = View.VISIBLE
                        stepsTitleView.setText(2131952826)

                        stepsContainer.visibility = View.VISIBLE
                        // Clearing first is required, because a recycled card would otherwise keep
                        // the rows added for an earlier plan.
                        stepsContainer.removeAllViews()

                        // Collapsed when there are more steps than the preview shows and the plan is not expanded
                        val collapsed = viewItems.size > adapter.colorSecondary && !item.selected

                        // Максимально возможное число рядов
                        val maxRows = (viewItems.size / 2) + (if (viewItems.size % 2 != 0) 1 else 0)

                        // For example, 9 steps give maxRows 5. If the count exceeds colorSecondary
                        // (6) and the plan is not selected, only 3 rows (6 steps) are built and
                        // the "more" marker is shown.
                        val realRows = if (collapsed) min(3, maxRows) else maxRows

                        for (row in 0.until(realRows))
                        {
                            // Отобразить левый и правый
                            val view = adapter.inflater.inflate(2131558542, null, false)

                            // Each row is inflated without a parent and holds two step slots. A
                            // missing child throws missingView's exception, just as in
                            // onCreateViewHolder.
                            val leftIcon = d_2.x(view, 2131362744) as ImageView? ?: throw missingView(view, 2131362744)
                            d_2.x(view, 2131362745) as LinearLayout? ?: throw missingView(view, 2131362745)
                            val leftValues = d_2.x(view, 2131362746) as LabelValueGapView? ?: throw missingView(view, 2131362746)
                            val rightIcon = d_2.x(view, 2131362747) as ImageView? ?: throw missingView(view, 2131362747)
                            d_2.x(view, 2131362748) as LinearLayout? ?: throw missingView(view, 2131362748)
                            val rightValues = d_2.x(view, 2131362749) as LabelValueGapView? ?: throw missingView(view, 2131362749)

                            val rowContainer = view as LinearLayout
                            ActivityBinding(2)

                            // Row r shows steps 2r and 2r+1, and getOrNull covers the short last
                            // row.
                            val left = viewItems.getOrNull(row * 2)
                            val right = viewItems.getOrNull(row * 2 + 1)

                            if (left != null)
                            {
                                leftIcon.visibility = if (left.selected) View.VISIBLE else View.GONE
                                leftValues.setLabelValue(left.label, left.value)
                            }

                            if (right != null)
                            {
                                rightIcon.visibility = if (right.selected) View.VISIBLE else View.GONE
                                rightValues.setLabelValue(right.label, right.value)
                            }
                            else
                            {
                                // With an odd step count, the last row hides its right slot as
                                // INVISIBLE rather than GONE, so it keeps its space and the left
                                // slot stays in its column.
                                rightIcon.visibility = View.INVISIBLE
                                rightValues.visibility = View.INVISIBLE
                            }

                            // Отобразить эту строку
                            stepsContainer.addView(rowContainer)
                        }

                        // The marker appears only when rows were cut. An expanded plan, or one
                        // with 6 or fewer steps, shows every row without it.
                        moreStepsView.visibility = if (collapsed) View.VISIBLE else View.GONE
                    }
                    else
                    {
                        stepsTitleView.visibility = View.GONE
                        stepsContainer.visibility = View.GONE
                        moreStepsView.visibility = View.GONE
                    }

                    // Четвертый блок - прогресс
                    if (completed != null)
                    {
                        // The schedule's step is the next target. Its value is shown in valueView,
                        // and its amount becomes the progress bar maximum.
                        val filledValue = completed.current
                        val next = completed.step as MotivationStep
                        val nextValue = next.value

                        progressContainer.visibility = View.VISIBLE

                        if (payoutType != CommissionType.COMMISSION_REDUCTION && payoutType != CommissionType.COMMISSION_REDUCTION_STEPWISE)
                        {
                            val formatter = PriceFormatter(nextValue)
                            formatter.showDecimals = false
                            valueView.text = formatter.format()
                        }
                        else
                        {
                            valueView.text = "$nextValue%"
                        }

                        val max = next.amount

                        progressBar.max = max
                        // Progress is clamped to the maximum, while the text shows the raw
                        // figures. For example, current 12 of amount 10 fills the bar and shows
                        // "12 / 10".
                        progressBar.progress = min(max, filledValue)

                        // ORDERS shows plain counts. Other units pass both figures times 60 to
                        // b_2.p, as the step labels do.
                        if (planType == MotivationUnit.ORDERS)
                        {
                            progressText.text = "$filledValue / $max"
                        }
                        else
                        {
                            progressText.text = android.support.v4.media.session.b_2.p(activity, filledValue * 60) + " / " +
                                android.support.v4.media.session.b_2.p(activity, max * 60)
                        }
                    }
                    else
                    {
                        progressContainer.visibility = View.GONE
                    }
                }
            }

            2 ->
            {
                // Mode 2 always has this holder, so the cast cannot fail for holders created by
                // this adapter.
                val holder = holder as PaymentMethodViewHolder;
                val item = items.get(position) as PaymentMethod

                val binding = holder.binding
                // A method is checked if its id equals either selected id. Disabled methods stay
                // in the list but are drawn at 40% opacity.
                val adapter = holder.adapter

                (binding.titleView as FontableTextView).text = AppHelpers.getPaymentNameFor(adapter.context as OrderPaymentMethodActivity, item.id)
                (binding.checkBox as CheckBox).isChecked = item.id == adapter.colorPrimary || item.id == adapter.colorSecondary || false
                (binding.container as LinearLayout).alpha = if (item.enabled) 1f else 0.4f
            }

            3 ->
            {
                val holder = holder as CheckableItemViewHolder;
                // The expandable flag, set in updateItems, picks the title colour: colorPrimary
                // when it is true and colorSecondary otherwise.
                val item = items[position] as SelectableModel

                val categoryName: TextView = holder.titleView
                val orderCost: TextView = holder.subtitleView

                val state = item.expandable
                val model = item.model

                categoryName.setTextColor(if (state) colorPrimary else colorSecondary)

                holder.titleView.text = model.name
                holder.checkBox.isChecked = item.selected

                val cost = model.sortOrder
                // A negative sortOrder is shown through a format string with its absolute value.
                // For example, -150 fills the string with 150, while 150 is formatted as a price
                // without decimals.
                if (cost < 0) {
                    orderCost.text = (context as OrderSelectRequirementsActivity).getString(2131952961, abs(cost))
                } else {
                    val formatter = PriceFormatter(cost)
                    formatter.showDecimals = false
                    orderCost.text = formatter.format()
                }
            }

            else ->
            {
                val secondary = this.colorSecondary
                val primary = this.colorPrimary
                val context = this.context as APRatingDetailsActivity

                // Mode 4 items must be RatingListItem. A missing position returns without binding.
                val item = items.getOrNull(position) as RatingListItem? ?: return

                if (holder is TimeSlotViewHolder)
                {
                    if (item is ModelItem)
                    {
                        val date = holder.subtitleText
                        val title = holder.titleText
                        // onItemClick holds the date-time format in mode 4, which the
                        // APRatingDetailsActivity constructor set.
                        val df = this.onItemClick as DateFormatter
                        val enabled = item.isEnabled
                        val model = item.model

                        title.text = DateFormatter.formatCalendar(df, model.date, null)

                        // Picks a string by the model's minute value. Values 7 and 8 share one
                        // string, and every value without a branch falls back to the last one.
                        val rString = context.getString(when (model.minute)
                        {
                            1 -> 2131953172
                            2 -> 2131953176
                            3 -> 2131953177
                            4 -> 2131953178
                            5 -> 2131953179

                            7, 8 -> 2131953180

                            11 -> 2131953173
                            12 -> 2131953174
                            13 -> 2131953175

                            else -> 2131953181
                        })

                        holder.valueText.text = rString
                        // The subtitle shows the hour as plain text. Its drawable, text colour and
                        // tint all switch together on isEnabled, using the same two icons as the
                        // mode 0 threshold row.
                        date.text = model.hour.toString()

                        date.setCompoundDrawableResources(0, if (enabled) 2131231329 else 2131231327)

                        date.setTextColor(if (enabled) primary else secondary)
                        date.setDrawableTint(if (enabled) primary else secondary)
                    }
                }
                else if (holder is DateHeaderViewHolder2 && item is DateItem)
                {
                    // Date headers use the same rule as mode 0. If the holder's root is not a
                    // FontableTextView, the row is left as it was.
                    val typedDate = item.date
                    val kind = DateUtils.kindOf(typedDate)

                    val tv = holder.itemView as? FontableTextView
                    if (tv != null)
                    {
                        val ordinal = kind.ordinal
                        tv.text = if (ordinal == 0) {
                            context.getString(2131953581)
                        } else if (ordinal == 2) {
                            context.getString(2131953631)
                        } else {
                            DateFormatter.formatCalendar(DateFormats.getDateFormat(), typedDate, null)
                        }
                    }
                }
            }
        }
    }
}
