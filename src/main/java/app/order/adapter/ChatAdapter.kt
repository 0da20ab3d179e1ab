/*
 * Builds a RecyclerView chat list from ItemDialogData messages and puts a date header in front of
 * any message that falls on a different day from the message before it. addMessage appends headers
 * and messages to items and can notify the view of each insert. getItemViewType reads the view
 * type stored in each entry, and onCreateViewHolder uses it to pick a layout and a holder.
 * onBindViewHolder then writes the header text, or a message's text, time and status views. The
 * bubble radius and both tints are read once here and shared by every ChatMessageViewHolder the
 * adapter builds.
 */
package app.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common2.DateFormats
import app.dispatch3.UiActionDispatcher
import app.message.ItemDialogData
import app.util4.DateUtils
import colors.ColorResolver
import java.util.Calendar
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity
import app.text.StringFormatter
import time.DateFormatter

class ChatAdapter(val activity: SupportDialogActivity, val listener: UiActionDispatcher) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Headers carry view type 0, which matches neither constant, so onCreateViewHolder sends them
     * to its else branch and builds a DateHeaderViewHolder.
     */
    val incomingType: Int = 1
    val outgoingType: Int = 2

    val inflater: LayoutInflater = LayoutInflater.from(activity)
    val items     = ArrayList<ChatListItem>()

    /**
     * Read once per adapter, so every bubble in this list uses the same radius and tints.
     */
    val bubbleRadius: Float = activity.resources.getDimension(2131165342)
    val incomingTint: Int   = ColorResolver.resolve(activity, 2131100807)
    val outgoingTint: Int   = ColorResolver.resolve(activity, 2131100806)

    var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // A position outside items reports incomingType instead of throwing.
        return items.getOrNull(position)?.viewType ?: incomingType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the end binds nothing and leaves the holder as it was.
        val item = items.getOrNull(position) ?: return
        when (item) {
            is DateHeaderItem -> {
                // A header paired with a holder of another class is skipped.
                val h = holder as? DateHeaderViewHolder ?: return
                h.titleView?.text = item.date
            }

            is MessageItem -> {
                val h = holder as? ChatMessageViewHolder
                val message = item.message
                // Ordinal 0 shows only the pending view, 1 only the time subtitle and 2 only the
                // check view. Each branch sets all three views, so a recycled holder loses the
                // status of the message it showed before.
                when (message.kind.ordinal) {
                    0 -> {
                        h?.subtitleView?.visibility = View.GONE
                        h?.checkView?.visibility = View.GONE
                        h?.pendingView?.visibility = View.VISIBLE
                    }
                    1 -> {
                        h?.subtitleView?.visibility = View.VISIBLE
                        h?.checkView?.visibility = View.GONE
                        h?.pendingView?.visibility = View.GONE
                    }
                    2 -> {
                        h?.subtitleView?.visibility = View.GONE
                        h?.checkView?.visibility = View.VISIBLE
                        h?.pendingView?.visibility = View.GONE
                    }
                }

                h?.titleView?.text = message.text
                // The time is written for every message, even when the subtitle is hidden.
                h?.subtitleView?.text = DateFormatter.formatCalendar(DateFormats.timeFormat(), message.date, null)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Keeps the RecyclerView this adapter was last attached to.
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Incoming rows get a holder built with isLeft true and outgoing rows get one with
            // isLeft false, which sets the bubble's tail corner and tint.
            incomingType -> {
                val layout = inflater.inflate(2131558589, parent, false)
                ChatMessageViewHolder(this, layout, true)
            }

            outgoingType -> {
                val layout = inflater.inflate(2131558588, parent, false)
                ChatMessageViewHolder(this, layout, false)
            }

            else -> {
                val layout = inflater.inflate(2131558590, parent, false)
                DateHeaderViewHolder(layout)
            }
        }
    }

    fun addMessage(message: ItemDialogData, notifyChanged: Boolean) {
        val dayOfYearIn = message.date[Calendar.DAY_OF_YEAR]
        // This is null when the list is empty or ends with a header, and either case forces a new
        // header.
        val latestMessage = (items.getOrNull(items.lastIndex) as? MessageItem)?.message
        // DAY_OF_YEAR and YEAR are compared, so 5 March of two different years gets its own header.
        if (items.isEmpty() || latestMessage == null || dayOfYearIn != latestMessage.date[Calendar.DAY_OF_YEAR] ||
            message.date[Calendar.YEAR] != latestMessage.date[Calendar.YEAR]) {
            // Relative-day ordinals 0, 1 and 2 use fixed strings, and any other value shows the
            // date in DateFormats.dateFormat(). For example, if the last message is on day 64 and
            // the new one is on day 65 of the same year, a header goes in at index n and the
            // message at n+1.
            val date = StringFormatter.join(
                " ",
                when (DateUtils.relativeDay(message.date).ordinal) {
                    0    -> activity.getString(2131953581)
                    1    -> activity.getString(2131953583)
                    2    -> activity.getString(2131953631)
                    else -> DateFormatter.formatCalendar(DateFormats.dateFormat(), message.date, null)
                }
            )

            items.add(DateHeaderItem(this, date))
            // When notifyChanged is false the list changes without the RecyclerView being told, so
            // the caller has to notify it afterwards.
            if (notifyChanged) notifyItemInserted(items.size - 1)
        }

        // The message always follows any header added just before it, so every header is directly
        // followed by a message.
        items.add(MessageItem(if (message.incoming) incomingType else outgoingType, message))
        if (notifyChanged) notifyItemInserted(items.size - 1)
    }

}
