package app.picker

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.DatePicker
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.MessageDialogBuilder
import java.util.Calendar

/**
 * A message dialog whose content is a single-choice list. The title, message and buttons are set
 * through [builder]; the list and the chosen row live in [adapter], where the positive button's
 * action reads the selection back. [build] creates the dialog, after which [refreshDialog] redraws
 * the list and shows it again.
 */
class PickerDialogController(@JvmField val context: Context) : Dismissable {

    /** Title, message, buttons and callbacks of the dialog around the list. */
    @JvmField val builder: MessageDialogBuilder = MessageDialogBuilder(MessageDialog(context), 8)

    @JvmField val adapter: Adapter = Adapter()

    /** The search box, when a layout with one is used; its text narrows the list. */
    @JvmField var searchField: EditText? = null

    /** Runs with the dialog when a row is picked through the search flow. */
    @JvmField var onItemPicked: ((Dialog) -> Unit)? = null

    /** Runs with the platform dialog whenever the picker closes. */
    @JvmField var onDismissListener: ((Dialog) -> Unit)? = null

    /** Narrows the shown rows to those containing the query; null or empty shows all. */
    @JvmField val queryListener: QueryListener = QueryListener { query -> adapter.filter(query) }

    // The same builder under the names different screens use for it.
    val buttons: MessageDialogBuilder get() = builder
    val params: MessageDialogBuilder get() = builder
    val content: MessageDialogBuilder get() = builder
    val titleView: MessageDialogBuilder get() = builder
    val dialogWrapper: MessageDialogBuilder get() = builder
    val config: MessageDialogBuilder get() = builder
    val controller: MessageDialogBuilder get() = builder

    /** The rows checked in a list of [TextItem]s, which check independently of each other. */
    val selectionState: Adapter get() = adapter

    /** The built message dialog, or null before [build] or when the activity was finishing. */
    var dialog: MessageDialog? = null
        private set

    fun setItems(items: List<*>) {
        adapter.setItems(items)
    }

    /**
     * Builds the dialog with the list as its content. Returns null when the host activity is
     * finishing.
     */
    fun build(): PickerDialogController? {
        val message = builder.dialog
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        message.customView = list
        val dismissListener = onDismissListener
        if (dismissListener != null) {
            val previous = message.onDismiss
            message.onDismiss = { closed ->
                previous?.invoke(closed)
                dismissListener(closed as Dialog)
            }
        }
        dialog = message.build() ?: return null
        return this
    }

    fun show() {
        dialog?.show()
    }

    fun showDialog() = show()

    fun display() = show()

    /** Redraws the rows, then shows the dialog. */
    fun refreshDialog() {
        adapter.notifyDataSetChanged()
        show()
    }

    override fun dismiss() {
        dialog?.dismiss()
    }

    override fun isShowing(): Boolean = dialog?.isShowing() == true

    fun setLoading(loading: Boolean) {
        dialog?.setLoading(loading)
    }

    fun setCancelable(cancelable: Boolean) {
        builder.dialog.cancelable = cancelable
        dialog?.dialog?.setCancelable(cancelable)
    }

    fun interface QueryListener {
        fun onQuery(query: String?)
    }

    /** The rows of the picker with one chosen position; -1 means none. */
    class Adapter : RecyclerView.Adapter<Adapter.Holder>() {

        @JvmField var selectedPosition: Int = -1

        private var all: List<Any?> = emptyList()
        private var shown: List<Int> = emptyList()

        /** Positions of the checked rows when the rows are check-box [TextItem]s (kind 4); each starts as its item says. */
        @JvmField val checkedIds: MutableSet<Int> = LinkedHashSet()
        private var multiChoice = false

        /** The chosen positions: the checked rows of a check-box list, else the one selected row. */
        val selected: HashSet<Int>
            get() = if (multiChoice) HashSet(checkedIds)
            else if (selectedPosition >= 0) hashSetOf(selectedPosition) else HashSet()

        var selectedId: Int
            get() = selectedPosition
            set(value) {
                selectedPosition = value
            }

        fun setItems(items: List<*>) {
            all = items.toList()
            shown = all.indices.toList()
            // Kind 4 rows are check boxes (the settings' options); other rows, such as the sort and
            // city pickers' kind 6, pick one.
            multiChoice = all.any { (it as? TextItem)?.kind == 4 }
            checkedIds.clear()
            all.forEachIndexed { index, item -> if ((item as? TextItem)?.checked == true) checkedIds.add(index) }
            notifyDataSetChanged()
        }

        /** Redraws one row, given by its position in the full list. */
        fun updateItem(position: Int) {
            val row = shown.indexOf(position)
            if (row >= 0) notifyItemChanged(row)
        }

        fun filter(query: String?) {
            shown = if (query.isNullOrEmpty()) {
                all.indices.toList()
            } else {
                all.indices.filter { labelOf(all[it]).contains(query, ignoreCase = true) }
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = shown.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context)
                .inflate(if (multiChoice) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val index = shown[position]
            holder.text.text = labelOf(all[index])
            holder.text.isChecked = if (multiChoice) index in checkedIds else index == selectedPosition
            holder.text.setOnClickListener {
                if (multiChoice) {
                    if (!checkedIds.remove(index)) checkedIds.add(index)
                    updateItem(index)
                    return@setOnClickListener
                }
                val previous = selectedPosition
                selectedPosition = index
                updateItem(previous)
                updateItem(index)
            }
        }

        private fun labelOf(item: Any?): String = item as? String ?: item?.toString() ?: ""

        class Holder(@JvmField val text: CheckedTextView) : RecyclerView.ViewHolder(text)
    }

    /** A calendar day; month runs from 1 (January). Without arguments it is today. */
    class DateInfo(
        @JvmField val year: Int,
        @JvmField val month: Int,
        @JvmField val day: Int,
    ) {
        constructor() : this(
            Calendar.getInstance().get(Calendar.YEAR),
            Calendar.getInstance().get(Calendar.MONTH) + 1,
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
        )

        fun toMillis(): Long = Calendar.getInstance().apply {
            set(year, month - 1, day, 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    companion object {
        /**
         * Shows a date picker limited to [min]..[max], starting at [max]. The positive button
         * hands the chosen day, zero-based month and year to [onDatePicked].
         */
        @JvmStatic
        fun showDateDialog(
            inflater: LayoutInflater,
            min: DateInfo,
            max: DateInfo,
            onDatePicked: (dayOfMonth: Int, monthOfYear: Int, year: Int) -> Unit,
        ): PickerDialogController? {
            val context = inflater.context
            val controller = PickerDialogController(context)
            val picker = DatePicker(context)
            picker.minDate = min.toMillis()
            picker.maxDate = max.toMillis()
            picker.updateDate(max.year, max.month - 1, max.day)
            val message = controller.builder.dialog
            message.customView = picker
            controller.builder.setPositiveButton(android.R.string.ok) {
                onDatePicked(picker.dayOfMonth, picker.month, picker.year)
            }
            controller.builder.setNegativeButton(android.R.string.cancel, null)
            controller.dialog = message.build() ?: return null
            controller.show()
            return controller
        }
    }
}
