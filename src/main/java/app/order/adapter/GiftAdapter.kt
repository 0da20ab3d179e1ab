/*
 * Shows a list of integers in a RecyclerView as cards, each titled with its 1-based row number and
 * showing the value as detail text. The six colours are resolved from resources once, at
 * construction, and each bind only picks between them. When highlightLast is set, at most one row,
 * the one at index lastPosition - 1, gets the highlight card and text colours and a visible
 * subtitle. Every other row gets the default colours and a hidden subtitle.
 */
package app.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import colors.ColorResolver
import ru.seltetia.android.pult.R

class GiftAdapter(
    context: Context,
    private val gifts: ArrayList<Int>,
    private val highlightLast: Boolean,
    private val lastPosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val defaultBackground = ColorResolver.getColor(context, R.color.color1)
    private val highlightBackground = ColorResolver.getColor(context, R.color.color45)
    private val defaultText = ColorResolver.getColor(context, R.color.text4)
    private val highlightText = ColorResolver.getColor(context, R.color.text6)
    private val defaultDimText = ColorResolver.getColor(context, R.color.text3)
    private val highlightDimText = ColorResolver.getColor(context, R.color.text5)

    override fun getItemCount(): Int = gifts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.order_gift_item, parent, false)
        return TextRowHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns a TextRowHolder, so this cast holds for every
        // holder this adapter binds.
        holder as TextRowHolder
        // lastPosition counts from 1: with lastPosition 3 the row at position 2, titled "3", is
        // starred, while lastPosition 0 or a value above the list size stars no row.
        val showStar = highlightLast && position == lastPosition - 1

        holder.titleText.text = (position + 1).toString()
        holder.detailText.text = gifts[position].toInt().toString()
        // INVISIBLE rather than GONE keeps the subtitle's space, so starred and plain rows keep
        // the same layout.
        holder.subtitleText.visibility = if (showStar) View.VISIBLE else View.INVISIBLE

        (holder.itemView as? CardView)?.let { card ->
            card.setCardBackgroundColor(
                if (showStar) highlightBackground else defaultBackground
            )
        }
        // Colours are set in both branches because a recycled holder keeps whatever colours its
        // previous row had.
        holder.titleText.setTextColor(
            if (showStar) highlightText else defaultText
        )
        holder.subtitleText.setTextColor(
            if (showStar) highlightText else defaultText
        )
        holder.detailText.setTextColor(
            if (showStar) highlightDimText else defaultDimText
        )
    }
}
