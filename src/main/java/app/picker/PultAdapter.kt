/*
 * Serves eight different RecyclerView lists from one adapter class, and viewType, fixed by
 * whichever constructor runs, selects the list. The generic fields source, items, filtered and
 * inflater hold different objects in each mode, so every read casts them to what that mode stored.
 * getItemCount, onCreateViewHolder and onBindViewHolder all switch on viewType, not on the per-row
 * view type, so one instance only creates and binds one holder kind. filterItems (mode 0) and
 * setCardSelected (mode 4) change the held lists and then notify the adapter. isRowVisible (mode
 * 1) collapses rows based on the commands the attached player reports as available.
 */
package app.picker

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.d_2

import app.form.AppHelpers
import app.nav.IconTextBinding
import app.camera.CardHolderBinding
import app.ui.click.ClickDispatcher
import app.ui.callbacks.ViewActionListener
import app.ui.callbacks.FuelCardClickHandler
import app.ui.callbacks.FuelCardsClickListener
import app.ui.callbacks.RateFranchClickHandler
import app.ui.dispatch.ActionDispatcher
import app.dispatch3.UiActionDispatcher
import app.workstatus.WorkStatusCallback
import app.base.BaseMvpActivity
import app.order.adapter.ActionButtonsHolder
import app.order.adapter.ActionViewHolder
import app.order.adapter.CardViewHolder
import app.order.adapter.CardWrapper
import app.order.adapter.OptionType
import app.order.adapter.ParkingHolder
import app.order.adapter.RateBarHolder
import app.order.adapter.ThreeTextHolder
import app.order.adapter.TypedPair
import app.parking.data.RateFranchModel
import app.util4.PriceFormatter2
import app.servers.ServerEndpoints
import ui.item.ItemThumbnail
import network.UrlCacheKey
import server.ServerAddress
import server.ServerManager
import cards.CardType
import androidx.media3.ui.PlayerControlView
import balance.BalanceHeaderHolder
import databinding.DialogHolder
import app.address.ActivityFindAddressBinding
import data.model.MenuEntry as ParkingItem

import kotlin.NoWhenBranchMatchedException

import ru.seltetia.android.pult.ui.activity.FuelCardsActivity
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import ru.seltetia.android.pult.ui.activity.RateFranchActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.RateBarView
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView

import tgf.pult.design.view.PultButton

/**
 * Constructor to mode: no-arg is 0 (checkable items), PlayerControlView is 1, BaseMvpActivity with
 * two lambdas is 2, Context with one dispatcher is 3, FuelCardsActivity is 4, Context with a
 * WorkStatusCallback is 5, OrderParkingsActivity is 6 and RateFranchActivity is 7.
 */
class PultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Per mode: the set of checked indexes (0), the row labels (1), the click lambda (2), the
     * click dispatcher (3, 5), the balance refresh handler (4), the delete dispatcher (6) or the
     * activity itself (7), which mode 7 binding reads back as a Context.
     */
    @JvmField val source: Any?
    @JvmField val items: Any?
    @JvmField var filtered: Any? = null
    // Selects which of the lists this adapter serves; fixed by the constructor used
    @JvmField val viewType: Int
    /**
     * Holds a LayoutInflater, a PlayerControlView (mode 1) or, after attach in modes 0 and 6,
     * the RecyclerView. Code that inflates must not read it in those two modes.
     */
    @JvmField var inflater: Any? = null

    /** Mode 5: the handler of a row's "more" button, called with the button and the row. */
    val secondaryListener: Any?
        get() = filtered

    /**
     * Mode 3: items holds the card types shown as rows, and filtered holds the card types that
     * onBindViewHolder marks with the check image.
     */
    constructor(context: Context, on_click: ActionDispatcher) : super() {
        this.viewType = 3
        source = on_click
        inflater = LayoutInflater.from(context)
        items = ArrayList<CardType>()
        filtered = ArrayList<CardType>()
    }

    /**
     * Mode 4: filtered holds the refill listener, not a list. items holds CardWrapper rows and may
     * contain nulls, which binding skips.
     */
    constructor(
        context: FuelCardsActivity,
        on_refresh_balance_click: FuelCardClickHandler,
        on_refill_click: FuelCardsClickListener
    ) : super() {
        this.viewType = 4
        source = on_refresh_balance_click
        filtered = on_refill_click
        items = ArrayList<CardWrapper?>()
        inflater = LayoutInflater.from(context)
    }

    /**
     * Mode 7: source keeps the activity so binding can format the "n of total" text with it, and
     * filtered keeps the rate handler.
     */
    constructor(context: RateFranchActivity, on_rate_changed: RateFranchClickHandler) : super() {
        this.viewType = 7
        source = context
        filtered = on_rate_changed
        inflater = LayoutInflater.from(context)
        items = ArrayList<RateFranchModel>()
    }

    /**
     * Mode 6: the LayoutInflater goes into filtered because onAttachedToRecyclerView overwrites
     * inflater with the RecyclerView in this mode, and onCreateViewHolder reads it from filtered.
     */
    constructor(context: OrderParkingsActivity, on_delete: UiActionDispatcher) : super() {
        this.viewType = 6
        source = on_delete
        items = ArrayList<ParkingItem>()
        filtered = LayoutInflater.from(context)
    }

    /**
     * Mode 5: the list always starts with the two fixed rows SAVE_CURRENT then DRAW_NEW, and
     * binding picks their look by OptionType ordinal.
     */
    constructor(context: Context, on_click: ActionDispatcher, on_more_click: WorkStatusCallback) : super() {
        this.viewType = 5
        source = on_click
        filtered = on_more_click
        items = ArrayList<TypedPair>()
        inflater = LayoutInflater.from(context)
        (items as ArrayList<TypedPair>).add(TypedPair(OptionType.SAVE_CURRENT, null))
        (items as ArrayList<TypedPair>).add(TypedPair(OptionType.DRAW_NEW, null))
    }

    /**
     * Mode 2: items holds the delete lambda, not a list, and filtered stays null here, so
     * getItemCount reports 0 until filtered is assigned a list of ItemThumbnail.
     */
    constructor(
        context: BaseMvpActivity,
        on_click: (ItemThumbnail) -> Unit,
        on_delete_click: (ItemThumbnail) -> Unit
    ) : super() {
        this.viewType = 2
        source = on_click
        items = on_delete_click
        inflater = LayoutInflater.from(context)
    }

    /**
     * Mode 0: no LayoutInflater is stored, so onCreateViewHolder inflates from the parent's
     * context. source collects item indexes, and a row's checkbox is checked when its item's index
     * is in this set.
     */
    constructor() : super() {
        this.viewType = 0
        source = HashSet<Int?>()
        items = ArrayList<SelectableItem?>()
        filtered = ArrayList<SelectableItem?>()
    }

    /**
     * Mode 1: labels must not be null, because the !! throws. Captions start as nulls, one per
     * label, so every subtitle stays hidden until a caption is set. The icons array is read by the
     * same positions as labels.
     */
    constructor(
        adapter: PlayerControlView,
        labels: Array<String?>?,
        icons: Array<Drawable?>?
    ) : super() {
        this.viewType = 1
        inflater = adapter
        source = labels
        items = arrayOfNulls<String>(labels!!.size) // captions
        filtered = icons
    }

    /**
     * Mode 0 only. Rebuilds filtered from items. A null or empty filter keeps every item.
     * Otherwise an item is kept when its text contains the filter as a case-sensitive substring.
     * For example, items "Alpha" and "beta" with filter "A" keep only "Alpha".
     */
    fun filterItems(filter: String?) {
        val items = this.items as ArrayList<SelectableItem>
        val filtered = this.filtered as ArrayList<SelectableItem>
        filtered.clear()
        if (filter == null || filter.length == 0) {
            filtered.addAll(items)
        } else {
            val itemsFiltered = ArrayList<SelectableItem>()
            for (item in items) {
                if (item.text.contains(filter)) {
                    itemsFiltered.add(item)
                }
            }
            filtered.addAll(itemsFiltered)
        }
        // Sorting is skipped for zero or one entries. The order comes from ItemComparator, built
        // with the argument as given.
        if (filtered.size > 1) {
            filtered.sortWith(ItemComparator(1))
        }
        // A full refresh is used because filtered was cleared and refilled in place, so item
        // positions no longer match.
        notifyDataSetChanged()
    }

    /**
     * Mode 4 only. Updates the first wrapper whose card's vehicleId equals card_id; later
     * duplicates stay unchanged. In onBindViewHolder, selected shows the progress view and hides
     * the icon.
     */
    fun setCardSelected(card_id: String, selected: Boolean) {
        val items = this.items as ArrayList<CardWrapper>
        val index = items
            .mapIndexed { index: Int, value: CardWrapper -> index to value }
            .firstOrNull { it.second.card.vehicleId == card_id }
            ?.first
            ?: -1
        // firstOrNull yields no match as -1, and in that case nothing is changed or notified.
        if (index >= 0) {
            val item = items.getOrNull(index)
            if (item != null) {
                item.selected = selected
            }
            notifyItemChanged(index)
        }
    }

    /**
     * Mode 1 only. Without a player every row is hidden, including positions 2 and above. Row 0
     * needs one player command available and row 1 needs both of two.
     */
    fun isRowVisible(position: Int): Boolean {
        // In mode 1 inflater holds the PlayerControlView. In any other mode this cast throws
        // ClassCastException.
        val adapter = this.inflater as PlayerControlView
        val player = adapter.player ?: return false

        when (position) {
            0 -> return player.isCommandAvailable(13)
            1 -> return player.isCommandAvailable(30) &&
                adapter.player!!.isCommandAvailable(29)
            else -> return true
        }
    }

    /**
     * Counts come from a different field per mode: the filtered list (0), the labels array (1),
     * the filtered list or 0 when it is null (2), or the items list (3 to 7).
     */
    override fun getItemCount(): Int {
        when (viewType) {
            0 -> return (filtered as ArrayList<SelectableItem?>).size
            1 -> return (source as Array<String?>?)!!.size
            2 -> return (filtered as List<*>?)?.size ?: 0
            3, 4, 5 -> return (items as ArrayList<*>).size
            6 -> return (items as ArrayList<*>).size
            7 -> return (items as ArrayList<*>).size
            else -> return (items as ArrayList<RateFranchModel?>).size
        }
    }

    /**
     * Only mode 1 reports ids, using the position as the id. Other modes return the default
     * RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return if (viewType == 1) position.toLong() else super.getItemId(position)
    }

    /**
     * Modes 0 and 6 keep the RecyclerView in inflater. Neither mode inflates from this field: mode
     * 0 uses the parent's context, and mode 6 reads its LayoutInflater from filtered.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (viewType == 6) {
            inflater = recyclerView
        }
        if (viewType == 0) {
            inflater = recyclerView
        }
    }

    /**
     * Each branch casts the holder to the kind onCreateViewHolder makes in the same mode. A holder
     * from another mode would fail the cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val item = (filtered as ArrayList<SelectableItem>)[position]
                // The checked state is read through the holder's adapter, which onCreateViewHolder
                // set to this adapter. So the set of checked indexes in source decides the
                // checkbox, not any flag on the item.
                val binding = (holder as ItemViewHolder).binding
                (binding.checkBox as CheckBox).isChecked = (holder.adapter.source as HashSet<*>).contains(item.index)
                (binding.checkBox as CheckBox).setVisibility(View.VISIBLE)
                (binding.label as FontableTextView).setAlpha(1f)
                (binding.label as FontableTextView).setText(item.text)
            }
            1 -> {
                val headerHolder = holder as BalanceHeaderHolder
                // Hidden rows are given 0×0 layout params instead of being removed, so positions
                // and getItemCount still match the labels array.
                val visible = isRowVisible(position)
                if (visible) {
                    holder.itemView.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                }

                val textView = headerHolder.titleView
                val imageView = headerHolder.iconView
                val detailView = headerHolder.subtitleView
                textView.setText((source as Array<String?>)[position])
                // A null caption hides the subtitle view, so a label with no caption shows as a
                // single line.
                val detailText = (items as Array<String?>)[position]
                if (detailText == null) {
                    detailView.visibility = View.GONE
                } else {
                    detailView.visibility = View.VISIBLE
                    detailView.text = detailText
                }

                // A null drawable hides the icon view, so rows without icons take no icon space.
                val drawable = (filtered as Array<Drawable?>)[position]
                if (drawable == null) {
                    imageView.visibility = View.GONE
                } else {
                    imageView.visibility = View.VISIBLE
                    imageView.setImageDrawable(drawable)
                }
            }
            2 -> {
                val thumbHolder = (holder as ParkingHolder)
                // getOrNull returns early for a null list or an out-of-range position, which
                // leaves the holder showing whatever it held before.
                val item = ((filtered as List<ItemThumbnail>?)?.getOrNull(position))
                if (item == null) {
                    return
                }

                if (item.description.length > 0) {
                    thumbHolder.label!!.visibility = View.VISIBLE
                    thumbHolder.label!!.text = item.description
                } else {
                    thumbHolder.label!!.visibility = View.GONE
                }
                // Without a label, the template image is loaded from a server by item.name. With a
                // label, the item's own bitmap is shown under the overlay, and the icon and badge
                // are hidden.
                if (!item.hasLabel()) {
                    thumbHolder.overlay!!.visibility = View.GONE
                    thumbHolder.icon!!.visibility = View.VISIBLE
                    thumbHolder.badge!!.visibility = View.VISIBLE

                    val imageView = thumbHolder.image!!
                    val templateName = item.name
                    // An empty name clears the image instead of starting a load.
                    if (templateName.length == 0) {
                        thumbHolder.image!!.setImageDrawable(null)
                    } else {
                        // The address is chosen in order: the current address, then the one
                        // restoreLastAddressOnce returns, then the config from ServerEndpoints.
                        // Each candidate goes through withPriorityOffset.
                        val address: ServerAddress? = run {
                            val currentAddress = ServerManager.currentAddress
                            if (currentAddress != null) {
                                return@run ServerManager.withPriorityOffset(currentAddress)
                            }
                            val restoredLastAddress: ServerAddress? = ServerManager.restoreLastAddressOnce()
                            if (restoredLastAddress != null) {
                                return@run ServerManager.withPriorityOffset(restoredLastAddress)
                            }
                            ServerManager.withPriorityOffset(ServerEndpoints.getServerConfig())
                        }
                        // The URL is the chosen host and port, then a fixed path, then the
                        // template name. address!! throws if withPriorityOffset returned null.
                        val url = AppHelpers.joinThree(
                            "http://" + address!!.host + ":" + address.port,
                            "/android/taxi_spb_inspection/template/",
                            templateName
                        )
                        // The URL is passed to Glide wrapped in UrlCacheKey, so that object, not
                        // the raw string, is the model Glide loads.
                        Glide.with(imageView.getContext()).asDrawable().load(UrlCacheKey(url)).into(imageView)
                    }
                } else {
                    // Clearing the view's Glide request first stops an earlier template load for
                    // this recycled holder from replacing the bitmap set below.
                    Glide.with(thumbHolder.image!!.getContext()).clear(thumbHolder.image!!)
                    thumbHolder.image!!.setImageBitmap(item.image)
                    thumbHolder.image!!.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    thumbHolder.overlay!!.visibility = View.VISIBLE
                    thumbHolder.icon!!.visibility = View.GONE
                    thumbHolder.badge!!.visibility = View.GONE
                }
            }
            3 -> {
                val holder_ = holder as ActionViewHolder
                val item = (items as ArrayList<CardType>)[position]
                val binding1: IconTextBinding = holder_.binding
                // Chosen by enum ordinal. Ordinal 1, and any ordinal above 4, sets neither
                // background nor text, so the view keeps what it already had.
                when (item.ordinal) {
                    0 -> {
                        binding1.iconView.setBackgroundResource(2131230945)
                        binding1.labelView.setText(2131952646)
                    }

                    2 -> {
                        binding1.iconView.setBackgroundResource(2131230944)
                        binding1.labelView.setText(2131952568)
                    }

                    3 -> {
                        binding1.iconView.setBackgroundResource(2131230946)
                        binding1.labelView.setText(2131952793)
                    }

                    4 -> {
                        binding1.iconView.setBackgroundResource(2131230948)
                        binding1.labelView.setText(2131952563)
                    }
                }
                // The check image appears only when the owner's filtered list contains this card
                // type. Resource 0 removes the image.
                binding1.iconView.setImageResource(
                    if ((holder_.owner!!.filtered as ArrayList<CardType>).contains(item)) 2131231263 else 0
                )
            }

            4 -> {
                val holder_ = holder as CardViewHolder

                // A null wrapper, or a wrapper with no card, returns before anything is bound.
                val wrapped_: CardWrapper = (items as ArrayList<CardWrapper?>).getOrNull(position)
                    ?: return
                val item = wrapped_.card
                    ?: return
                val selected = wrapped_.selected
                val binding1: ActivityFindAddressBinding = holder_.binding
                val accountView = binding1.numberView as FontableTextView
                val payButton = binding1.actionButton as PultButton
                val noteView = binding1.messageView as FontableTextView
                val text = item.statusNote
                // For example, number 12 and company name "X" give "№12 X".
                accountView.setText("№" + item.number + " " + item.companyName)
                val priceView = binding1.priceView as FontableTextView
                // The amount shown is read from typeId. A null value shows "...", otherwise it is
                // formatted without a currency sign.
                val balance = item.typeId
                val balance_str = if (balance != null) {
                    val formatter = PriceFormatter2(balance.toDouble())
                    formatter.showCurrency = false
                    formatter.format()
                } else "..."
                priceView.setText(balance_str)
                (binding1.iconView as ImageView).setVisibility(if (selected) View.GONE else View.VISIBLE)
                (binding1.progressView as CircularProgressView).setVisibility(if (selected) View.VISIBLE else View.GONE)
                val state = item.statusCode
                var hidePayButton: Boolean
                // The pay button depends on seats and statusCode. With seats 0 it always shows.
                // With seats 1 it shows only for states 1, 3, 4 and 7. With seats 2 or 4 it hides
                // only for state 3. Any other seats value hides it. For example, seats 1 with
                // state 2 hides it.
                when (item.seats) {
                    0 -> hidePayButton = false

                    1 -> hidePayButton = state != 1 && state != 3 && state != 4 && state != 7

                    2 -> hidePayButton = state == 3

                    4 -> hidePayButton = state == 3

                    else -> hidePayButton = true
                }
                if (hidePayButton) {
                    // INVISIBLE rather than GONE, so the card keeps the button's space and its
                    // layout does not shift.
                    payButton.visibility = View.INVISIBLE
                } else {
                    payButton.visibility = View.VISIBLE
                }
                // An empty status note hides the message view.
                if (text.length > 0) {
                    noteView.text = text
                    noteView.visibility = View.VISIBLE
                } else {
                    noteView.visibility = View.GONE
                }
            }

            5 -> {
                val holder_ = holder as ActionButtonsHolder
                val items1 = (items as ArrayList<TypedPair?>)
                // Rows are asserted non-null, so a null entry in items throws here.
                val pair = items1[position]!!
                val itemType = pair.type
                val entry = pair.detail
                // Ordinal 0 is a stored entry showing its name. Ordinals 1 and 2 are the fixed
                // rows with resource titles and no divider or side icons. Any other ordinal
                // throws.
                when (itemType.ordinal) {
                    0 -> {
                        holder_.leftIcon!!.setImageResource(2131231272)
                        // A null detail gives an empty title instead of throwing.
                        holder_.title!!.text = entry?.name ?: ""
                        val previousItem = items1.getOrNull(position - 1)
                        // The divider shows unless the previous row's type is SAVED. At position 0
                        // getOrNull returns null, so the first row always shows its divider.
                        holder_.divider!!.visibility = if (previousItem?.type !== OptionType.SAVED) View.VISIBLE else View.GONE
                        holder_.rightIcon!!.visibility = View.VISIBLE

                        // The center icon shows only when a detail exists and is closed.
                        val isClosed = entry != null && entry.closed
                        holder_.centerIcon!!.visibility = if (isClosed) View.VISIBLE else View.GONE
                    }

                    1 -> {
                        holder_.leftIcon!!.setImageResource(2131231348)
                        holder_.title!!.setText(2131953398)
                        holder_.divider!!.visibility = View.GONE
                        holder_.rightIcon!!.visibility = View.GONE
                        holder_.centerIcon!!.visibility = View.GONE
                    }

                    2 -> {
                        holder_.leftIcon!!.setImageResource(2131231382)
                        holder_.title!!.setText(2131952223)
                        holder_.divider!!.visibility = View.GONE
                        holder_.rightIcon!!.visibility = View.GONE
                        holder_.centerIcon!!.visibility = View.GONE
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }

            6 -> {
                val holder_ = holder as ThreeTextHolder

                val item = (items as ArrayList<ParkingItem>)[position]
                holder_.titleView!!.text = item.name
                // The count is formatted without a currency sign.
                val formatter = PriceFormatter2(item.count)
                formatter.showCurrency = false
                holder_.detailView!!.text = formatter.format()
                val description = item.note
                // An empty note hides the subtitle, so the row shows only the title and count.
                if (description.length == 0) {
                    holder_.subtitleView!!.visibility = View.GONE
                } else {
                    holder_.subtitleView!!.visibility = View.VISIBLE
                    holder_.subtitleView!!.text = description
                }
            }

            else -> {
                val holderType = holder as RateBarHolder
                // Rows are asserted non-null, so a null entry throws here.
                val item = (items as ArrayList<RateFranchModel?>)[position]!!
                val binding1: DialogHolder = holderType.binding

                val handler: PultAdapter = holderType.ratingListener
                val indexView = binding1.indexView as FontableTextView
                val titleView = binding1.titleView as FontableTextView
                val rateView = binding1.ratingBar as RateBarView
                val hintView = binding1.hintView as FontableTextView
                // Mode 7 stores the activity in source, which is what makes this cast valid. The
                // holder's ratingListener supplies the adapter it is read from.
                val mContext = handler.source as RateFranchActivity
                // Uses a 1-based position and the list size. For example, the row at absolute
                // position 2 of 5 items formats with 3 and 5. The position comes from the holder,
                // not from the position parameter.
                indexView.setText(mContext.getString(2131953158, holderType.getAbsoluteAdapterPosition() + 1, (handler.items as ArrayList<*>).size))
                titleView.setText(item.title)
                rateView.setRating(item.rating)
                // The hint shows only while the rating is 0 or less. INVISIBLE keeps its space so
                // the row height stays fixed.
                hintView.setVisibility(if (item.rating > 0) View.INVISIBLE else View.VISIBLE)
            }
        }
    }

    /**
     * The itemViewType argument is ignored; the adapter's mode picks the layout. Modes 0, 3, 4 and
     * 7 check each required child in turn. missingId always holds the id being looked up, so the
     * exception names the first child that came back null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                // Mode 0 has no stored LayoutInflater, and inflater holds the RecyclerView after
                // attach, so the parent's context is used.
                val view = LayoutInflater.from(parent.getContext())
                    .inflate(2131558539, parent, false)
                var missingId = 2131362993
                val checkBox = d_2.x(view, 2131362993) as CheckBox?
                if (checkBox != null) {
                    missingId = 2131362994
                    val label = d_2.x(view, 2131362994) as FontableTextView?
                    if (label != null) {
                        val layout = view as LinearLayout
                        val binding = CardHolderBinding(layout, checkBox, label)
                        return ItemViewHolder(this, binding)
                    }
                }
                // getResourceName turns the missing id into its resource name for the exception
                // message.
                throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId))
            }

            1 -> {
                val adapter = inflater as PlayerControlView

                // Inflates with the control view's context, and the holder keeps the
                // PlayerControlView.
                val itemView = LayoutInflater.from(adapter.getContext()).inflate(2131558700, parent, false)
                return BalanceHeaderHolder(adapter, itemView)
            }

            2 -> {
                val view = (inflater as LayoutInflater).inflate(2131558502, parent, false)
                val holder = ParkingHolder(view)
                holder.image = view.findViewById<ImageView>(2131363117)
                holder.overlay = view.findViewById<View?>(2131362850)
                holder.label = view.findViewById<TextView?>(2131363412)
                holder.icon = view.findViewById<ImageView?>(2131363120)
                holder.badge = view.findViewById<View?>(2131363080)

                // Click listeners are attached once when the holder is created, not on every bind.
                // The overlay's dispatcher is also given the row view.
                view.setOnClickListener(ViewActionListener(this, 19))
                holder.overlay!!.setOnClickListener(ClickDispatcher(7, this, view))
                return holder
            }

            3 -> {
                val view = (inflater as LayoutInflater).inflate(2131558521, parent, false)
                var missingId = 2131363122
                val iconView = d_2.x(view, 2131363122) as ImageView?
                if (iconView != null) {
                    missingId = 2131363527
                    val labelView = d_2.x(view, 2131363527) as FontableTextView?
                    if (labelView != null) {
                        val layout = view as LinearLayout
                        val binding: IconTextBinding = IconTextBinding(layout, iconView, labelView)
                        return ActionViewHolder(this, binding)
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId))
            }

            4 -> {
                // Each of the seven lookups below must succeed. The first is only checked for null
                // and is not passed to the binding.
                val view = (inflater as LayoutInflater).inflate(2131558523, parent, false)
                var missingId = 2131361856
                if (d_2.x(view, 2131361856) as FontableTextView? != null) {
                    missingId = 2131362805
                    val progressView = d_2.x(view, 2131362805) as CircularProgressView?
                    if (progressView != null) {
                        missingId = 2131362893
                        val actionButton = d_2.x(view, 2131362893) as PultButton?
                        if (actionButton != null) {
                            missingId = 2131362894
                            val iconView = d_2.x(view, 2131362894) as ImageView?
                            if (iconView != null) {
                                missingId = 2131363373
                                val priceView = d_2.x(view, 2131363373) as FontableTextView?
                                if (priceView != null) {
                                    missingId = 2131363385
                                    val numberView = d_2.x(view, 2131363385) as FontableTextView?
                                    if (numberView != null) {
                                        missingId = 2131363522
                                        val messageView = d_2.x(view, 2131363522) as FontableTextView?
                                        if (messageView != null) {
                                            val cardView = view as CardView
                                            val binding: ActivityFindAddressBinding = ActivityFindAddressBinding(
                                                cardView, progressView, actionButton, iconView,
                                                priceView, numberView, messageView
                                            )
                                            return CardViewHolder(this, binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId))
            }

            5 -> {
                val view = (inflater as LayoutInflater).inflate(2131558524, parent, false)
                return ActionButtonsHolder(this, view)
            }

            6 -> {
                // Mode 6 reads its LayoutInflater from filtered, because inflater holds the
                // RecyclerView once the adapter is attached.
                val view = (filtered as LayoutInflater).inflate(2131558547, parent, false)
                return ThreeTextHolder(this, view)
            }

            else -> {
                // Mode 7. All five children, the first included, are passed into the DialogHolder
                // binding.
                val view = (inflater as LayoutInflater).inflate(2131558563, parent, false)
                var missingId = 2131361834
                val spacerView = d_2.x<View>(view, 2131361834)
                if (spacerView != null) {
                    missingId = 2131363290
                    val ratingBar = d_2.x(view, 2131363290) as RateBarView?
                    if (ratingBar != null) {
                        missingId = 2131363400
                        val indexView = d_2.x(view, 2131363400) as FontableTextView?
                        if (indexView != null) {
                            missingId = 2131363464
                            val hintView = d_2.x(view, 2131363464) as FontableTextView?
                            if (hintView != null) {
                                missingId = 2131363527
                                val titleView = d_2.x(view, 2131363527) as FontableTextView?
                                if (titleView != null) {
                                    val layout = view as ConstraintLayout
                                    val binding: DialogHolder = DialogHolder(layout, spacerView, ratingBar, indexView, hintView, titleView)
                                    return RateBarHolder(this, binding)
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId))
            }
        }
    }
}
