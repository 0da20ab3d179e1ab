/*
 * Adapter for MessageRow lists: view type 2 gets an empty spacer, and types 0 and 1 get a
 * SelectableItemHolder with a plain or long-clickable card. Binding fills the title from
 * InputUtils, the time relative to today and the subtitle from message.data. It then shows either
 * a checkbox or an icon, depending on selectionMode. items and selectionMode are public and are
 * changed from outside with no notify calls here, so callers must notify the adapter after
 * changing them.
 */
package app.order.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common2.DateFormats
import app.messages.MessageClickHandler
import app.ui.options.SpacerHolder
import app.util4.DateUtils
import app.util4.InputUtils
import ru.seltetia.android.pult.R

class DateItemsAdapter(
    val context: Context,
    val itemClick: MessageClickHandler,
    val itemLongClick: MessageClickHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<MessageRow>()
    val inflater: LayoutInflater = LayoutInflater.from(context)
    val dateFormatter = DateFormats.getDateTimeFormat()
    val highlightColor = ContextCompat.getColor(context, R.color.highlighted)

    var selectionMode: Boolean = false

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> SpacerHolder(inflater.inflate(R.layout.item_empty_view, parent, false))
            else -> {
                // Any type other than 1 and 2, including 0, gets the plain card layout.
                val layout = if (viewType == 1) {
                    R.layout.item_messagecardview_long_clickable
                } else {
                    R.layout.item_messagecardview
                }
                SelectableItemHolder(this, inflater.inflate(layout, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items.getOrNull(position) ?: return
        // Only types 0 and 1 are bound; any other type still gets a holder, but its views are left
        // unset.
        val isInteractive = (item.viewType == 1 || item.viewType == 0)
        val selectableHolder = if (isInteractive) (holder as? SelectableItemHolder) else null
        // A row with no message returns before any view is set, so a recycled holder keeps its
        // earlier content.
        val message = item.message ?: return

        selectableHolder?.titleText?.text = InputUtils.getMessageText(context, message)
        val timeText = selectableHolder?.timeText
        if (timeText != null) {
            val date = message.date
            // Today shows only the time, yesterday gets a prefix, older dates the full format
            timeText.text = when (DateUtils.getRelativeDay(date).ordinal) {
                // Ordinal 1 and any other value fall through to the full date-time format.
                0 -> DateFormats.getTimeFormat().format(date, null)
                2 -> "${context.getString(R.string.yesterday)}, ${DateFormats.getTimeFormat().format(date, null)}"
                else -> dateFormatter.format(date, null)
            }
        }
        selectableHolder?.subtitleText?.text = message.data

        // Outside selection mode even selected rows stay transparent, and setting the color on
        // every bind clears a highlight left on a recycled holder.
        val background = if (selectionMode && item.isSelected) {
            highlightColor
        } else {
            Color.TRANSPARENT
        }
        selectableHolder?.itemView?.setBackgroundColor(background)

        if (selectionMode) {
            selectableHolder?.checkBox?.run {
                // The checkbox only mirrors isSelected and takes no taps or focus itself.
                isClickable = false
                isFocusable = false
            }
            // INVISIBLE keeps the icon's space, so the row layout does not shift when selection
            // mode toggles.
            selectableHolder?.icon?.visibility = View.INVISIBLE
            selectableHolder?.checkBox?.visibility = View.VISIBLE
            selectableHolder?.checkBox?.isChecked = item.isSelected
        } else {
            selectableHolder?.checkBox?.visibility = View.INVISIBLE
            selectableHolder?.icon?.visibility = View.VISIBLE
        }
    }
}
