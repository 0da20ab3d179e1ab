package app.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common2.LayerHelper
import app.dispatch3.UiActionDispatcher
import app.order.adapter.RadioItemViewHolder
import app.order.adapter.TitleSubtitleViewHolder
import com.bumptech.glide.g_2
import ru.seltetia.android.pult.R

/**
 * Car types (types auto) in a list, in one of two modes:
 * - picking one type: built with [onViewClick]; [items] holds type ids, each a radio row, and the
 *   row whose id is [selectedId] is checked. A row click goes to [onViewClick] with the row view.
 * - the driver's queue positions: built with [onClickAction]; [setPositions] fills [items] with
 *   (type id, position) pairs, each a title/subtitle row, and a row click runs [onClickAction].
 */
class SelectionAdapter private constructor(
    context: Context,
    val onViewClick: UiActionDispatcher?,
    val onClickAction: (() -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(context: Context, onViewClick: UiActionDispatcher) : this(context, onViewClick, null)

    constructor(context: Context, onClickAction: () -> Unit) : this(context, null, onClickAction)

    private val inflater = LayoutInflater.from(context)

    /** Type ids (picking) or (type id, position) pairs (queue). */
    val items = ArrayList<Any>()

    /** The RecyclerView this adapter is attached to, or null. */
    var owner: RecyclerView? = null

    /** The picked type id; -1 when none. */
    @set:JvmName("assignSelectedId")
    var selectedId: Int = -1

    /** The pickable rows, in list order; every listed type can be picked. */
    val filteredItems: ArrayList<SelectItem>
        get() = items.mapTo(ArrayList()) { SelectItem(typeIdOf(it), true) }

    /** Sets the picked type without redrawing, for use before the list is shown. */
    fun setSelectedId(typeId: Int) {
        selectedId = typeId
    }

    /** Picks [typeId] and redraws the rows of the old and the new pick. */
    fun select(typeId: Int) {
        if (typeId == selectedId) return
        val oldPosition = items.indexOfFirst { typeIdOf(it) == selectedId }
        selectedId = typeId
        if (oldPosition != -1) notifyItemChanged(oldPosition)
        val newPosition = items.indexOfFirst { typeIdOf(it) == typeId }
        if (newPosition != -1) notifyItemChanged(newPosition)
    }

    /** Replaces the rows with the queue positions of [positions], ordered by type id. */
    fun setPositions(positions: g_2) {
        items.clear()
        positions.map.entries
            .mapNotNull { (type, place) ->
                val typeId = (type as? Number)?.toInt() ?: type?.toString()?.toIntOrNull()
                if (typeId != null) Pair(typeId, place) else null
            }
            .sortedBy { it.first }
            .forEach { items.add(it) }
    }

    private fun typeIdOf(item: Any): Int = when (item) {
        is Pair<*, *> -> item.first as Int
        else -> item as Int
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        owner = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (owner === recyclerView) owner = null
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is Pair<*, *>) VIEW_TYPE_POSITION else VIEW_TYPE_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_TYPE_POSITION) {
            TitleSubtitleViewHolder(this, inflater.inflate(R.layout.list_item_queue_position, parent, false))
        } else {
            RadioItemViewHolder(this, inflater.inflate(R.layout.list_item_select_type_auto, parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is RadioItemViewHolder -> {
                val typeId = typeIdOf(item)
                holder.titleView.text = LayerHelper.getReasonName(typeId)
                holder.radioButton.isChecked = typeId == selectedId
            }
            is TitleSubtitleViewHolder -> {
                val (typeId, place) = item as Pair<*, *>
                holder.titleView.text = LayerHelper.getReasonName(typeId as Int)
                holder.subtitleView.text = place?.toString() ?: ""
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_TYPE = 0
        private const val VIEW_TYPE_POSITION = 1
    }
}
