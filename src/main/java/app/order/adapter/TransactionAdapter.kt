/*
 * Drives a RecyclerView in one of two modes, fixed by the constructor that is used. The
 * BalanceActivity constructor gives mode 0, which binds each OperationBase in operations to a
 * GroupOrderViewHolder row with date, time, a title chosen by operation type, a colored amount and
 * a total. The UiActionDispatcher constructor gives mode 1, which shows the NamedIndex entries of
 * indexedDataItems as cards and outlines the selected one. Fields mean different things in each
 * mode, so each method first branches on operationViewMode. In mode 1, callers fill operations and
 * then call applyFilter.
 */
package app.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common2.DateFormats
import app.di3.DeviceUtils
import app.dispatch3.UiActionDispatcher
import app.form2.TextViewHolder
import app.model3.CommentedOperation
import operations.TaxiOperation as FlaggedOperation
import app.model3.OperationBase
import app.model3.OperationGroup
import app.model3.OperationType
import app.model3.OrderOperation
import app.named.NamedIndex
import app.ui.callbacks.BalanceItemAction
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import time.DateFormatter
import com.google.android.material.card.MaterialCardView
import java.util.ArrayList
import java.util.TimeZone

/**
 * Адаптер для списка операций на балансе либо для списка именованных элементов с выбором.
 */
class TransactionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Режим 0: тип отображаемых операций; режим 1: строка фильтра.
     */
    var filter: Any?

    /**
     * Слушатель, переданный экраном баланса (режим 0).
     */
    private val listener: BalanceItemAction?

    /**
     * Режим 0: экран баланса; режим 1: обработчик нажатия на элемент списка.
     */
    val actionListener: Any

    /**
     * Инфлейтер для создания View элементов списка.
     */
    private val inflater: LayoutInflater

    /**
     * Режим 0: цвет неотрицательной суммы; режим 1: индекс выбранного элемента.
     */
    var selectedPosition: Int

    /** Mode 1: the id of the chosen city, -1 while none is chosen. */
    val selectedCityId: Int
        get() = selectedPosition

    /**
     * Полный список элементов.
     */
    val operations: ArrayList<Any>

    /**
     * Отфильтрованный список элементов (только в режиме 1).
     */
    private val indexedDataItems: ArrayList<Any>?

    /** The filtered list of mode 1; null in mode 0. */
    val filteredItems: List<Any>?
        get() = indexedDataItems

    /**
     * Режим работы адаптера:
     *  0 - отображение операций на балансе
     *  1 - отображение именованных элементов с фильтром и выбором
     */
    private val operationViewMode: Int

    /**
     * Режим 0: цвет отрицательной суммы; режим 1: толщина рамки выбранного элемента.
     */
    private val strokeWidth: Int

    /**
     * Mode 1 setup: nothing is selected yet (-1). The outline width is 2 dp in pixels, rounded.
     * For example, density 2.75 gives 2 × 2.75 + 0.5 = 6.0, which is 6 px, and density 1.5 gives
     * 3.5, truncated to 3 px.
     */
    constructor(context: Context, actionClickListener: UiActionDispatcher) {
        operationViewMode = 1
        this.actionListener = actionClickListener
        this.listener = null
        this.inflater = LayoutInflater.from(context)
        selectedPosition = -1
        this.operations = ArrayList()
        this.indexedDataItems = ArrayList()
        filter = null
        strokeWidth = (2 * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Mode 0 setup: the activity also serves as actionListener, so onBindViewHolder can cast it
     * back to load strings. indexedDataItems stays null, so applyFilter and the mode 1 branches
     * must not run.
     */
    internal constructor(context: BalanceActivity, balanceItemAction: BalanceItemAction?) {
        operationViewMode = 0
        this.actionListener = context
        this.listener = balanceItemAction
        this.inflater = LayoutInflater.from(context)
        this.operations = ArrayList()
        this.indexedDataItems = null
        // Only DetailingParams.GROUP_ORDERS_DETAILS switches rows to the two-amount total, so a new
        // adapter shows one amount.
        filter = DetailingParams.DEFAULT
        // Both amount colors are resolved once here and reused on every bind.
        selectedPosition = ContextCompat.getColor(context, 2131099831)
        strokeWidth = ContextCompat.getColor(context, 2131099830)
    }

    /**
     * Rebuilds the visible list from operations. A null or empty filter keeps every entry;
     * otherwise only entries whose name contains the text are kept, matched case-sensitively.
     * Every entry must be a NamedIndex, or the cast throws. The selection survives only while its
     * index is still visible. For example, with Alpha (index 3) and Beta (index 7) and 7 selected,
     * the filter "Al" leaves only Alpha, so the selection drops to -1.
     */
    fun applyFilter(filter: String?) {
        this.filter = filter
        // The !! requires mode 1, where this list is never null.
        val items = indexedDataItems!!
        items.clear()
        if (filter == null || filter.isEmpty()) {
            items.addAll(operations)
        } else {
            items.addAll(operations.filter { (it as NamedIndex).name.contains(filter) })
        }

        if (items.isNotEmpty()) {
            // Matching uses NamedIndex.index, not list position, so a selection survives the list
            // shrinking or shifting.
            for (item in items) {
                if ((item as NamedIndex).index == selectedPosition) {
                    notifyDataSetChanged()
                    return
                }
            }
        }

        // Reached when no visible entry matches, including when the result is empty.
        this.selectedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Mode 1 counts the filtered list, so rows appear only after applyFilter has copied operations
     * into it.
     */
    override fun getItemCount(): Int {
        return when (operationViewMode) {
            0 -> operations.size
            else -> indexedDataItems!!.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (operationViewMode) {
            0 -> {
                val transactionViewHolder = holder as GroupOrderViewHolder
                val activity: Context = actionListener as BalanceActivity
                val operation = this.operations[position] as OperationBase
                // Dates are shown in the local city's time zone from the settings, falling back to
                // the device default when the instance or its settings are missing.
                val timeZone = DeviceUtils.getInstance()?.settingsOrDefault?.localCityTmz ?: TimeZone.getDefault()

                val statusView = transactionViewHolder.statusView
                val divider = transactionViewHolder.divider
                val totalView = transactionViewHolder.totalView
                val detailView = transactionViewHolder.detailView
                val titleView = transactionViewHolder.titleView
                val priceView = transactionViewHolder.priceView

                // Shows two lines: the date in the app's date format, then the time as HH:mm:ss,
                // both in that zone.
                statusView?.text =
                    DateFormatter.formatCalendar(DateFormats.getDateFormat(), operation.operationDate, timeZone) + "\n" +
                            DateFormatter.formatCalendar(DateFormatter("HH:mm:ss"), operation.operationDate, timeZone)

                val isGroup = operation is OperationGroup

                // The title depends on the type. Groups get the details title and show their own
                // title below it. Flagged operations choose coupon or details by hasLabel. Order
                // operations go by flag bits. Commented refills and write-offs get their own
                // texts; anything else gets an empty title, so a recycled row does not keep old
                // text.
                if (isGroup) {
                    titleView?.setText(R.string.module_acquiring_details)
                    priceView.visibility = View.VISIBLE
                    val groupName = (operation as OperationGroup).title
                    priceView.text = if (groupName.length > 0) groupName else ""
                } else if (operation is FlaggedOperation) {
                    titleView?.text = if (operation.hasLabel) {
                        activity.getString(R.string.coupon_details)
                    } else {
                        activity.getString(R.string.module_acquiring_details)
                    }
                } else if (operation is OrderOperation) {
                    if (titleView != null) {
                        val flags = operation.flags
                        // Bit 0x10 is tested before bit 4, so flags of 0x14 take the first string.
                        titleView.text = when {
                            (flags and 0x10L) != 0L -> activity.getString(2131952968)
                            (flags and 4L) != 0L -> activity.getString(2131952967)
                            else -> activity.getString(R.string.module_acquiring_details)
                        }
                    }
                } else if (titleView != null) {
                    titleView.text = if (operation is CommentedOperation) {
                        val type = operation.type
                        if (type == OperationType.REFILL) {
                            activity.getString(R.string.module_commontemplates_advance_payment)
                        } else if (type == OperationType.WRITE_OFF) {
                            activity.getString(R.string.module_pushmanager_your_order)
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                }

                // Group rows show only the divider and title, and the amount views are hidden.
                if (isGroup) {
                    divider.visibility = View.VISIBLE
                    detailView.visibility = View.GONE
                    totalView.visibility = View.GONE
                } else {
                    divider.visibility = View.GONE
                    detailView.visibility = View.VISIBLE
                    totalView.visibility = View.VISIBLE

                    val primary = operation.primaryId
                    val tertiary = operation.tertiaryId
                    val secondary = operation.secondaryId
                    // The color follows the sign of primaryId, with zero counted as non-negative.
                    // The plus sign below needs a strictly positive value, so 0 gets no sign but
                    // the non-negative color, while 150 gets a "+" in front.
                    val color = if (primary >= 0) this.selectedPosition else this.strokeWidth
                    detailView.setTextColor(color)

                    detailView.text = (if (primary > 0) "+" else "") +
                        PriceFormatter2(primary).apply { decimals = false }.format()

                    // filter must hold a DetailingParams or null in this mode, or the cast throws.
                    if ((this.filter as DetailingParams?) == DetailingParams.GROUP_ORDERS_DETAILS) {
                        // Group-orders detailing shows tertiary » secondary and hides the subtitle
                        // line.
                        totalView.text = PriceFormatter2(tertiary).apply { decimals = false }.format() +
                            " » " + PriceFormatter2(secondary).apply { decimals = false }.format()
                        priceView.visibility = View.GONE
                    } else {
                        // Default detailing shows only secondaryId, with a subtitle taken from the
                        // note, the order address or a non-empty comment. With none of these, the
                        // subtitle is hidden so recycled text does not linger.
                        totalView.text = PriceFormatter2(secondary).apply { decimals = false }.format()

                        when {
                            operation is FlaggedOperation -> {
                                priceView.visibility = View.VISIBLE
                                priceView.text = operation.note
                            }
                            operation is OrderOperation -> {
                                priceView.visibility = View.VISIBLE
                                priceView.text = operation.orderAddress
                            }
                            else -> {
                                val comment = (operation as? CommentedOperation)?.comment
                                if (comment != null && comment.length > 0) {
                                    priceView.visibility = View.VISIBLE
                                    priceView.text = comment
                                } else {
                                    priceView.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Mode 1 rows show the name, and selection is matched by NamedIndex.index rather
                // than by row position.
                val detailViewHolder = holder as TextViewHolder
                val indexedItem = this.indexedDataItems!![position] as NamedIndex
                detailViewHolder.textView.text = indexedItem.name

                // A non-card item view just shows the text. A card gets the outline only when it
                // is selected and 0 otherwise, which clears an outline left over from recycling.
                val card = detailViewHolder.itemView as? MaterialCardView
                card?.strokeWidth = if (indexedItem.index == this.selectedPosition) this.strokeWidth else 0
            }
        }
    }

    /**
     * viewType is ignored: the mode alone picks the holder and layout, and each holder receives
     * the adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (operationViewMode) {
            0 -> GroupOrderViewHolder(this, inflater.inflate(R.layout.item_transaction, parent, false))

            else -> TextViewHolder(this, inflater.inflate(R.layout.item_detail_text, parent, false))
        }
    }
}
