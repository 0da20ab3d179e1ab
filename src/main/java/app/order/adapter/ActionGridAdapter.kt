/*
 * Shows a grid of map layer actions, one cell per action item whose layer is enabled, each with an
 * icon button, title, selection indicator and count badge. The item list is fixed at construction.
 * selectedTab, initialTab and badgeCounts are public state that is read again on every bind.
 * Nothing here calls a notify method, so a caller that changes that state must notify the adapter
 * before the cells change. Every cell is inflated from item_action and wrapped in a FabBadgeHolder
 * that is given this adapter.
 */
package app.order.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common2.LayerHelper
import app.common2.MapLayer
import app.messages.LayerClickListener
import colors.ColorResolver
import java.util.HashMap
import ru.seltetia.android.pult.R

class ActionGridAdapter(
    val context: Context,
    val itemClick: LayerClickListener,
    val onLongClick: LayerClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled once in init, in ActionItem enum order. A layer that becomes enabled or disabled
     * later is not added or removed.
     */
    val items = ArrayList<ActionItem>()
    var selectedTab: MapLayer = MapLayer.NONE
    /**
     * Badge count per layer. A layer with no entry is treated as 0 on bind.
     */
    val badgeCounts = HashMap<MapLayer, Int>()
    val inflater: LayoutInflater = LayoutInflater.from(context)

    var initialTab: MapLayer = LayerHelper.getDefaultLayer()

    /**
     * These four tints are resolved once when the adapter is built and reused on every bind, while
     * the title text colours are resolved again on each bind.
     */
    val selectedBackgroundTint = ColorResolver.getColor(context, R.color.action_grid_selected_background)
    val backgroundTint = ColorResolver.getColor(context, R.color.action_grid_background)
    val selectedIconTint = ColorResolver.getColor(context, R.color.action_grid_selected_icon)
    val iconTint = ColorResolver.getColor(context, R.color.action_grid_icon)

    init {
        for (actionItem in ActionItem.values()) {
            if (LayerHelper.isLayerEnabled(actionItem.layer)) {
                items.add(actionItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_action, parent, false)
        return FabBadgeHolder(this, view)
    }

    override fun getItemViewType(position: Int) = 0

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FabBadgeHolder
        val actionItem = items[position]

        val indicator = holder.indicator
        val title = holder.title
        val badge = holder.badge
        val fab = holder.fab

        // The indicator marks the initial tab only, whichever tab is currently selected.
        indicator?.visibility = if (actionItem.layer == initialTab) View.VISIBLE else View.GONE

        // Enabled items have any colour filter from a recycled view cleared. Disabled items get an
        // icon tint below that depends on whether their layer is selected.
        if (actionItem.enabled) {
            fab?.clearColorFilter()
        }

        title?.text = actionItem.title
        fab?.setImageResource(actionItem.iconRes)

        if (actionItem.layer == selectedTab) {
            title?.setTextColor(ColorResolver.getColor(context, R.color.action_grid_selected_text))
            title?.setBackgroundResource(R.drawable.action_grid_button_selected)
            fab?.backgroundTintList = ColorStateList.valueOf(selectedBackgroundTint)
            if (!actionItem.enabled) {
                fab?.setColorFilter(selectedIconTint)
            }
        } else {
            title?.setTextColor(ColorResolver.getColor(context, R.color.action_grid_text))
            title?.setBackgroundResource(R.drawable.action_grid_button)
            fab?.backgroundTintList = ColorStateList.valueOf(backgroundTint)
            if (!actionItem.enabled) {
                fab?.setColorFilter(iconTint)
            }
        }

        // The open orders cell always shows its badge, with null text instead of a count.
        if (actionItem.layer == MapLayer.OPEN_ORDERS) {
            badge?.visibility = View.VISIBLE
            badge?.setBadgeText(null)
        } else {
            val count = badgeCounts[actionItem.layer] ?: 0
            if (count <= 0) {
                badge?.visibility = View.GONE
            } else {
                badge?.visibility = View.VISIBLE
                // Counts are capped for display: 1500 shows "999" and 42 shows "42", while a
                // missing, zero or negative count has already hidden the badge.
                if (count > 999) {
                    badge?.setBadgeText("999")
                } else {
                    badge?.setBadgeText(count.toString())
                }
            }
        }
    }
}
