/*
 * Inflates one icon-and-label row per entry of items and binds each from a SelectableItem.
 * onCreateViewHolder checks both views exist before wrapping them in an IconTextRowBinding and a
 * ClickableHolder. onBindViewHolder sets the label from LayerHelper.getReasonName and chooses
 * colours and background from the item's selected flag.
 */
package app.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.common2.LayerHelper
import app.nav.IconTextRowBinding
import app.ui.dispatch.ActionDispatcher
import colors.ColorResolver
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * Adapter for SelectableItem rows. A selected row shows its icon with the selected text colour and
 * background, and an unselected row hides the icon.
 */
class SelectableItemAdapter(context: Context, val multiSelect: Boolean, val listener: ActionDispatcher) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Resolved once per adapter and read through the holder's owner on every bind.
     */
    val selectedTextColor: Int = ColorResolver.resolve(context, 2131100782)
    val unselectedTextColor: Int = ColorResolver.resolve(context, 2131100781)
    /**
     * Drawable resource ids passed to setBackgroundResource, not colours.
     */
    val selectedBackground: Int = 2131230920
    val unselectedBackground: Int = 2131230919
    /**
     * Null means zero rows. A non-SelectableItem element makes the cast in onBindViewHolder throw.
     */
    @JvmField var items: ArrayList<*>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = inflater.inflate(2131558582, parent, false /* attachToParent */)
        // missingId follows the lookup being tried, so the exception names the first absent view.
        // For example, if the icon is found and the label is not, it names the label id.
        var missingId = 2131363135
        val iconView = com.bumptech.glide.d_2.x(layout, 2131363135) as ImageView?
        if (iconView != null) {
            missingId = 2131363136
            val labelView = com.bumptech.glide.d_2.x(layout, 2131363136) as FontableTextView?
            if (labelView != null) {
                val binding = IconTextRowBinding(layout as LinearLayout, iconView, labelView)
                return ClickableHolder(this, binding)
            }
        }
        throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder class throws here.
        holder as ClickableHolder
        // An out-of-range position, or a null list, binds nothing.
        val item = items?.getOrNull(position) as SelectableItem? ?: return

        // A holder without an owner throws here.
        val owner = holder.owner!!
        val binding = holder.binding
        val labelView = binding.labelView
        val layout = binding.rowLayout
        val checkView = binding.iconView
        labelView.text = LayerHelper.getReasonName(item.id)
        // Both branches set colour, icon visibility and background, so a recycled row never keeps
        // the look of a previous item.
        if (item.selected) {
            labelView.setTextColor(owner.selectedTextColor)
            checkView.setVisibility(View.VISIBLE)
            layout.setBackgroundResource(owner.selectedBackground)
        } else {
            labelView.setTextColor(owner.unselectedTextColor)
            checkView.setVisibility(View.GONE)
            layout.setBackgroundResource(owner.unselectedBackground)
        }
    }
}
