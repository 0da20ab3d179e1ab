/*
 * Serves one of two RecyclerView lists, chosen by which constructor runs. The first is a league
 * list of section headers and feature rows with three button callbacks. The second is a route list
 * of points bound from FileEntry items, whose rows can be reordered by dragging. The constructor
 * fixes mode, and every override branches on it. Several fields hold different kinds of values in
 * each mode, such as callbacks versus an OrderAction, BlockStatus or ItemTouchHelper, and a pixel
 * size versus colors. Nothing here adds to the public items list, which both modes read by
 * position.
 */
package app.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.balance.BalanceDialogHolder
import app.address2.AddressEntity
import app.coroutines3.OrderAction
import app.build.BlockStatus
import app.data.error.DatedNote
import app.data.error.DatedReminder
import app.data.error.TextNote
import app.league.features.LeagueFeatureCallback
import app.location4.LocationTracker
import app.util.common.CommonUtils
import app.util4.AppHelpers as AddressUtils
import app.util4.InputUtils
import app.common2.DateFormats
import app.registration2.FileEntry
import colors.ColorResolver
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import time.DateFormatter

class PointsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val context: Context
    /**
     * League list: the first feature callback. Route list: an OrderAction, which bind code and
     * canDrag cast back to OrderAction.
     */
    var orderType: Any
    /**
     * League list: the second feature callback. Route list: a BlockStatus, which canDrag checks
     * when the action is EDIT.
     */
    var routeMode: Any
    /**
     * League list: the third feature callback. Route list: the ItemTouchHelper that startDrag
     * uses.
     */
    private val dragHelper: Any
    // Selects which of the two list layouts this adapter serves (0 or 1).
    private var mode: Int = 0
    /**
     * League list: subtitle color when the level is short of a row's rank. Route list: text color
     * for editable rows.
     */
    private val mutedColor: Int
    val items: ArrayList<Any>
    /**
     * League list: the header top padding in pixels. Route list: a color, used to tint the action
     * icon when the point is not at the last known location.
     */
    private val topPadding: Int
    private val accentColor: Int
    private val inflater: LayoutInflater
    private var recyclerView: RecyclerView? = null
    /**
     * Backs currentLevel in the league list. In the route list it holds a color, used for text of
     * rows that are not editable.
     */
    private var selectedCount: Int

    /** In the league mode (0), the driver's level that each row's rank is compared with. */
    var currentLevel: Int
        get() = selectedCount
        set(value) {
            selectedCount = value
        }

    constructor(context: Context, on_buy: LeagueFeatureCallback, on_share_data: LeagueFeatureCallback, on_delete: LeagueFeatureCallback) : super() {
        mode = 0
        this.context = context
        this.orderType = on_buy
        this.routeMode = on_share_data
        dragHelper = on_delete
        // Converts 22 dp to pixels, rounded to the nearest whole pixel. For example, density 1.5
        // gives 33 + 0.5 = 33.5, which toInt truncates to 33.
        val padPx = (22f * CommonUtils.getDisplayMetrics(context, "ctx").density + 0.5f).toInt()
        topPadding = padPx
        accentColor = ColorResolver.getColor(context, 2131099831)
        mutedColor = ColorResolver.getColor(context, 2131099830)
        selectedCount = 0
        inflater = LayoutInflater.from(context)
        items = ArrayList()
    }

    constructor(list: RecyclerView, callback: CreateOrderActivity) : super() {
        mode = 1
        recyclerView = list
        this.context = callback
        inflater = LayoutInflater.from(list.context)
        orderType = OrderAction.CREATE
        routeMode = BlockStatus.FULL
        // Attaching the helper to the list makes rows draggable; startDrag later goes through this
        // same helper.
        val callbackHelper = OrderItemTouchCallback(this, callback)
        val helper = ItemTouchHelper(callbackHelper)
        helper.attachToRecyclerView(list)
        dragHelper = helper
        items = ArrayList()
        // In this mode all four of these fields hold resolved colors rather than sizes or levels.
        topPadding = ColorResolver.getColor(list.context, 2131099751)
        accentColor = ColorResolver.getColor(list.context, 2131099750)
        mutedColor = ColorResolver.getColor(list.context, 2131099755)
        selectedCount = ColorResolver.getColor(list.context, 2131099759)
    }

    /**
     * The league list's callback for button [button] of a feature row, as the constructor got them:
     * 0 the first (details), 1 the second (share), any other the third (info). Each takes the
     * feature's id.
     */
    @Suppress("UNCHECKED_CAST")
    fun featureCallback(button: Int): (String) -> Unit = when (button) {
        0 -> orderType
        1 -> routeMode
        else -> dragHelper
    } as (String) -> Unit

    /**
     * Starts dragging [holder]'s row; only the route list (the second constructor) has a touch
     * helper, so the league list ignores it.
     */
    fun startDrag(holder: RecyclerView.ViewHolder) {
        (dragHelper as? ItemTouchHelper)?.startDrag(holder)
    }

    override fun getItemCount(): Int =
        when (mode) {
            0 -> items.size
            else -> items.size
        }

    /**
     * Type 0 is a SectionHeaderItem and type 1 is anything else, including an out-of-range
     * position, because getOrNull then returns null. The route list uses the default type, and its
     * onCreateViewHolder ignores it.
     */
    override fun getItemViewType(position: Int): Int = when (mode) {
        0 -> {
            val item = items.getOrNull(position)
            if (item is SectionHeaderItem) 0 else 1
        }
        else -> super.getItemViewType(position)
    }

    /**
     * Only the league list stores the list here; the route list already got it in its constructor.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        when (mode) {
            0 -> {
                super.onAttachedToRecyclerView(recyclerView)
                this.recyclerView = recyclerView
            }
            else -> super.onAttachedToRecyclerView(recyclerView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                // Every item in this mode must be a LeagueListItem, or this cast throws.
                val item = items[position] as LeagueListItem
                when (holder) {
                    is HeaderHolder -> {
                        if (item is SectionHeaderItem) {
                            val textView = holder.itemView as? TextView ?: return
                            textView.text = item.title
                            // The first header sits flush at the top, and every later header gets
                            // topPadding above it to separate sections.
                            textView.setPadding(
                                textView.paddingLeft,
                                if (position == 0) 0 else topPadding,
                                textView.paddingRight,
                                textView.paddingBottom,
                            )
                        }
                    }
                    is LeagueFeatureViewHolder -> {
                        if (item is ItemRow) {
                            // The holder is smart-cast to LeagueFeatureViewHolder here, so this resolves
                            // to the private overload below rather than recursing into this
                            // override.
                            this.onBindViewHolder(holder, position)
                        }
                    }
                }
            }
            else -> {
                // The route list only creates PointItemHolder rows, so this cast holds for its own
                // holders.
                holder as PointItemHolder
                // An out-of-range position or a null entry leaves the row unbound. A non-null item
                // that is not a FileEntry makes the cast throw.
                val entry = items.getOrNull(position) as FileEntry? ?: return
                val adapter = holder.adapter
                val b = holder.binding
                val selected = adapter.selectedCount
                val muted = adapter.mutedColor
                val accent = adapter.accentColor
                // The route constructor sets recyclerView, so the !! relies on that constructor
                // having run.
                val ctx = adapter.recyclerView!!.context
                val optionView = b.pendingTask as FontableTextView
                val titleView = b.titleView as FontableTextView
                val subtitleView = b.subtitleView as FontableTextView
                val actionView = b.amountView as ImageView
                optionView.text = InputUtils.getMaskChar(ctx, holder.getAbsoluteAdapterPosition()).toString()
                val divider = b.viewDivider as View
                // Hides the divider on the last row only. With 3 items, positions 0 and 1 show it
                // and position 2 does not.
                divider.visibility = if (holder.getAbsoluteAdapterPosition() < adapter.items.size - 1) View.VISIBLE else View.GONE
                val point = entry.point
                val checked = entry.checked
                val showMenu = entry.editable
                // Points without a readable title fall back to a generic coordinates label.
                val title = if (point != null) {
                    point.buildTitle(false)
                        ?: (c_2.f()?.getString(2131952076) ?: "Координаты точки")
                } else {
                    null
                }
                titleView.text = title ?: ctx.getString(2131952247)
                // Because && binds tighter than ||, the icon shows when the entry is checked, or
                // when it is editable, at position 0 and the action is CREATE.
                if (checked || (showMenu && holder.getAbsoluteAdapterPosition() == 0) && (adapter.orderType as OrderAction) == OrderAction.CREATE) {
                    actionView.visibility = View.VISIBLE
                    // A checked entry shows a disabled icon in the accent color.
                    if (checked) {
                        actionView.isEnabled = false
                        actionView.setColorFilter(accent)
                    } else {
                        actionView.isEnabled = true
                        val coords = point?.location
                        val location = LocationTracker.lastLocation
                        // The accent tint is used only when the point's latitude and longitude
                        // both equal the last tracked location exactly. Otherwise, or when either
                        // is null, the color held in topPadding is used.
                        val colorTint = if (coords == null || location == null || !(coords.latitude.compareTo(location.getLatitude()) == 0 && coords.longitude.compareTo(location.getLongitude()) == 0)) {
                            adapter.topPadding
                        } else {
                            accent
                        }
                        actionView.setColorFilter(colorTint)
                    }
                } else {
                    actionView.visibility = View.GONE
                }
                val dragIcon = b.contentView as ImageView
                dragIcon.visibility = if (showMenu) View.VISIBLE else View.GONE
                val closeButton = b.toolbar as ImageView
                // This button's visibility follows canDrag, so it follows the entry's editable
                // flag, the OrderAction and the BlockStatus.
                closeButton.visibility = if (canDrag(adapter, entry)) View.VISIBLE else View.GONE
                val address = if (point != null) {
                    AddressUtils.formatAddress(point)
                } else {
                    null
                }
                // The subtitle appears only when there is a point whose formatted address is
                // non-empty.
                if (address != null && address.length > 0) {
                    subtitleView.visibility = View.VISIBLE
                    subtitleView.text = address
                } else {
                    subtitleView.visibility = View.GONE
                }

                // The title gets the muted color only when a real title exists and the entry is
                // editable. Fallback titles and read-only rows use the color held in
                // selectedCount.
                titleView.setTextColor(if (title != null && showMenu) muted else selected)
                (b.pendingTask as FontableTextView).setTextColor(if (showMenu) muted else selected)
                return
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                val layoutInflater = inflater
                return when (viewType) {
                    // Type 0 inflates the header layout, whose root the header binding expects to
                    // be a TextView. Every other type is a feature row.
                    0 -> HeaderHolder(layoutInflater.inflate(2131558529, parent, false))
                    else -> {
                        val view = layoutInflater.inflate(2131558530, parent, false)
                        LeagueFeatureViewHolder(this, view)
                    }
                }
            }
            else -> {
                // Every route row uses the same layout, whatever the view type.
                val view = this.inflater.inflate(2131558549, parent, false)
                // Each child is looked up in turn; the id of the first missing one is reported.
                var resourceId = 2131362850
                val view1: ImageView? = d_2.x(view, 2131362850)
                if (view1 != null) {
                    resourceId = 2131362871
                    val view2: ImageView? = d_2.x(view, 2131362871)
                    if (view2 != null) {
                        resourceId = 2131363031
                        val view3: View? = d_2.x(view, 2131363031)
                        if (view3 != null) {
                            resourceId = 2131363105
                            val view4: ImageView? = d_2.x(view, 2131363105)
                            if (view4 != null) {
                                resourceId = 2131363360
                                val view5: FontableTextView? = d_2.x(view, 2131363360)
                                if (view5 != null) {
                                    resourceId = 2131363363
                                    val view6: FontableTextView? = d_2.x(view, 2131363363)
                                    if (view6 != null) {
                                        resourceId = 2131363441
                                        val view7: FontableTextView? = d_2.x(view, 2131363441)
                                        if (view7 != null) {
                                            // The layout root must be a CardView, or this cast
                                            // throws.
                                            val cardView = view as CardView
                                            val balanceDialogHolder = BalanceDialogHolder(cardView, view1, view2, view3, view4, view5, view6, view7)
                                            return PointItemHolder(this, balanceDialogHolder)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(resourceId)))
            }
        }
    }

    /**
     * Binds a feature row using the row's name, its rank and its item. A row with an item shows
     * that item's status; a row without one is unlocked only when currentLevel is at least the
     * rank. For example, with level 3 and rank 5 the title is dimmed to 0.6, the button is
     * disabled, and the subtitle shows rank 5 in the muted color. At level 5 the title is fully
     * opaque and the button is enabled.
     */
    private fun onBindViewHolder(holder: LeagueFeatureViewHolder, position: Int) {
        val row = items[position] as ItemRow
        val titleView = holder.titleView
        val obj = holder.subtitleView
        val completeButton = holder.amountView
        val closeButton = holder.actionButton
        val dateView = holder.secondaryButton
        val orderId = holder.tertiaryButton
        val dragIcon = holder.divider
        val activity = row.item
        val requiredCount = activity.name
        val iterationCount = activity.rank
        val info = activity.item
        titleView.text = requiredCount
        // Dims the title only for a row with no item whose rank is above the current level.
        titleView.alpha = if (info == null && selectedCount < iterationCount) 0.6f else 1.0f
        val ctx = context
        if (info != null) {
            dragIcon.visibility = View.GONE
            closeButton.visibility = View.GONE
            completeButton.visibility = View.VISIBLE
            // The status text depends on the item type. The two dated types format their date into
            // different strings, a text note shows its own text, and any other type gets a fixed
            // string.
            completeButton.text = when (info) {
                is DatedReminder -> {
                    val formatted = DateFormatter.formatCalendar(
                        DateFormats.getDateTimeFormat(),
                        info.date,
                        null,
                    )
                    ctx.getString(2131952242, formatted)
                }
                is DatedNote -> {
                    val formatted = DateFormatter.formatCalendar(
                        DateFormats.getDateTimeFormat(),
                        info.date,
                        null,
                    )
                    ctx.getString(2131952920, formatted)
                }
                is TextNote -> info.text
                else -> ctx.getString(2131953463)
            }
        } else {
            dragIcon.visibility = View.VISIBLE
            completeButton.visibility = View.GONE
            closeButton.visibility = View.VISIBLE
            if (selectedCount >= iterationCount) {
                closeButton.alpha = 1.0f
                closeButton.isEnabled = true
            } else {
                closeButton.alpha = 0.6f
                closeButton.isEnabled = false
            }
        }
        // The rank subtitle only appears for rows without an item and with a rank above zero. It
        // uses the accent color once the level reaches the rank.
        if (info == null && iterationCount > 0) {
            obj.visibility = View.VISIBLE
            obj.text = ctx.resources.getQuantityString(2131820548, iterationCount, Integer.valueOf(iterationCount))
            obj.setTextColor(if (selectedCount >= iterationCount) accentColor else mutedColor)
        } else {
            obj.visibility = View.GONE
        }
        val label = info?.title
        // The second and third buttons are shown together, and only when the item has a non-empty
        // title.
        if (label != null && label.length > 0) {
            dateView.visibility = View.VISIBLE
            orderId.visibility = View.VISIBLE
        } else {
            dateView.visibility = View.GONE
            orderId.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun canDrag(adapter: PointsAdapter, item: FileEntry): Boolean {
            if (!item.editable) {
                return false
            }
            val action = adapter.orderType as OrderAction
            return action == OrderAction.CREATE || (action == OrderAction.EDIT && (adapter.routeMode as BlockStatus) == BlockStatus.FULL)
        }
    }
}
