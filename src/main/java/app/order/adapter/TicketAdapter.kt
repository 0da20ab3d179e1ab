/*
 * Shows a list of ticket rows, each a card with a price, a title and an optional subtitle. Every
 * row is inflated from one layout, and its three text views are found and wrapped in a
 * ThreeTextBinding held by a TicketViewHolder. Binding fills those views from items and sets the
 * title's height according to whether a subtitle exists. items is a public mutable list with no
 * update method here, so code that changes it must call the RecyclerView notify methods itself.
 */
package app.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.nav.ThreeTextBinding
import com.bumptech.glide.d_2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.QuanetroTicketActivity
import ru.seltetia.android.pult.ui.view.FontableTextView

class TicketAdapter(context: QuanetroTicketActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<TicketItem>()
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Fixed title height in whole pixels, truncated from the dimension, used for rows without a
     * subtitle.
     */
    val itemHeight = context.resources.getDimension(R.dimen.item_card_height).toInt()
    override fun getItemCount() = items.size
    /**
     * All rows share one type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false leaves attaching the row to RecyclerView.
        val inflate = inflater.inflate(R.layout.fragment_service_action_card, parent, false)
        // Looks up each child view in turn, remembering the id that was not found
        var missingId = R.id.first_text
        val firstText = d_2.x(inflate, R.id.first_text) as FontableTextView?
        if (firstText != null) {
            missingId = R.id.second_text
            val secondText = d_2.x(inflate, R.id.second_text) as FontableTextView?
            if (secondText != null) {
                missingId = R.id.third_text
                val thirdText = d_2.x(inflate, R.id.third_text) as FontableTextView?
                if (thirdText != null) {
                    val binding = ThreeTextBinding(inflate as ConstraintLayout, firstText, secondText, thirdText)
                    return TicketViewHolder(this, binding)
                }
            }
        }
        // Names the first id not found; for example, it reports third_text when only the first two
        // views exist.
        throw NullPointerException(
            "Missing required view with ID: " + inflate.resources.getResourceName(missingId)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as TicketViewHolder
        val item = items[position]
        val viewLabel = viewHolder.binding.secondText
        val viewSubtitle = viewHolder.binding.thirdText
        viewLabel.text = item.title
        viewHolder.binding.firstText.text = item.price
        // A null subtitle and an empty subtitle both count as absent.
        if ((item.subtitle?.length ?: 0) > 0) {
            viewSubtitle.visibility = View.VISIBLE
            viewSubtitle.text = item.subtitle
            // With a subtitle the title wraps its text. The height is set in both branches because
            // reused holders keep the height from their last binding.
            val layoutParams = viewLabel.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.apply {
                height = ViewGroup.MarginLayoutParams.WRAP_CONTENT
            }
        } else {
            viewSubtitle.visibility = View.GONE
            val layoutParams = viewLabel.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.apply {
                height = viewHolder.adapter.itemHeight
            }
        }
    }

}
