/*
 * Shows a list of orders in a RecyclerView, one row per Order, each bound into an
 * ActivityBarriersBinding layout. onBindViewHolder fills a row from its order's points, car class,
 * prices and status. applyRequestProgress later pushes new progress values straight into rows
 * already on screen. That method and onItemClick reach rows through the RecyclerView saved in
 * onAttachedToRecyclerView, so neither does anything until the adapter is attached.
 */
package app.orders3

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.RecyclerView

import app.base.BaseMvpActivity
import app.camera.ActivityBarriersBinding
import colors.ColorResolver
import app.di3.DeviceUtils
import app.order.Order
import auctions.OrdersAuctionState as OrderViewType
import app.maps.util.OrderStatus
import app.ui.drawable.BubbleCorner
import app.ui.drawable.TailDrawable
import app.util4.AppHelpers
import app.util4.PriceFormatter2

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class OrderListAdapter internal constructor(
        private val context: BaseMvpActivity,
        viewType: OrderViewType,
        private val itemClick: (Order) -> Unit
) : RecyclerView.Adapter<OrderListAdapter.OrderViewHolder>() {
    /**
     * Backing data for every position: getItemCount, binding and click handling all index into it,
     * so changes to it must go with the matching adapter notify calls.
     */
    private val orders: ArrayList<Order> = ArrayList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    internal val clientBackground: TailDrawable
    private val driverBackground: TailDrawable
    private val defaultBackground: TailDrawable
    /**
     * One Animation instance is shared by all rows and is used to flash the client price of a
     * highlighted order.
     */
    private val highlightAnimation = AnimationUtils.loadAnimation(context, R.anim.orders_list_highlight)
    private var recyclerView: RecyclerView? = null

    /** Hands the order of the tapped row [View] to itemClick; a row not laid out in the list is ignored. */
    val onItemClick: (View) -> Unit = { view ->
        val position = recyclerView?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
        orders.getOrNull(position)?.let(itemClick)
    }

    inner class OrderViewHolder internal constructor(binding: ActivityBarriersBinding) : RecyclerView.ViewHolder(binding.root) {
        internal var binding: ActivityBarriersBinding

        init {
            this.binding = binding
            // The click reads adapterPosition at tap time rather than at bind time, so a recycled
            // holder reports the order it currently shows.
            binding.root.setOnClickListener { v ->
                val position = adapterPosition
                // NO_POSITION is returned while the row is being removed or its data is still
                // waiting for a layout, and indexing orders with it would throw.
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                itemClick(orders[position])
            }
        }
    }

    /**
     * Every row uses the same layout, so one view type is reported.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    init {
        // The bubble backgrounds are built once and reused for every row; onBindViewHolder assigns
        // only the driver and default ones.
        clientBackground = TailDrawable(BubbleCorner.BOTTOM_LEFT,
                context.resources.getDimension(R.dimen.corner_radius), ColorResolver.getColor(context, R.color.secondary_background_light))
        driverBackground = TailDrawable(BubbleCorner.BOTTOM_RIGHT,
                context.resources.getDimension(R.dimen.corner_radius), ColorResolver.getColor(context, R.color.response_background))
        defaultBackground = TailDrawable(BubbleCorner.BOTTOM_RIGHT,
                context.resources.getDimension(R.dimen.corner_radius), ColorResolver.getColor(context, R.color.secondary_background_dark))
    }

    // Shows the signed percentage difference of the price from the fixed price, or hides the view when there is none
    private fun setPercentChange(percentChangeView: FontableTextView, price: Int, fixedPrice: Int) {
        // For price 90 and fixedPrice 100 this gives -(1 - 0.9) = -0.1, so percentChange is -10
        // and the view reads " (-10%)"; a price of 110 gives " (+10%)".
        val i1 = -(1 - price.toFloat() / fixedPrice)
        // toInt truncates toward zero, so a difference under one percent, such as 995 against 1000
        // (-0.5), becomes 0 and hides the view.
        val percentChange = (i1 * 100).toInt()
        if (percentChange == 0) {
            percentChangeView.visibility = View.GONE
        } else {
            percentChangeView.text = " (" + (if (percentChange > 0) "+" else "-") + Math.abs(percentChange) + "%)"
            percentChangeView.visibility = View.VISIBLE
        }
    }

    /**
     * Takes a map from order id to a new value for that order's old field. The value is stored on
     * the order first, so rows now off screen pick it up on their next bind; only rows currently
     * laid out are updated at once.
     */
    internal fun applyRequestProgress(data: Map<Long?, Long?>) {
        for ((position, order) in orders.withIndex()) {
            val old = data[order.id]
            if (old != null) {
                order.old = old
                // The lookup uses layout position, which matches the list index only while no
                // adapter changes are pending. A row not on screen yields null, and the ?. calls
                // skip it.
                val vh = recyclerView?.findViewHolderForLayoutPosition(position) as? OrderViewHolder

                if (order.status == OrderStatus.ACCEPTED) {
                    vh?.binding?.viewRequestProgress?.visibility = View.VISIBLE
                    // Progress is old as a percentage of response: old 30 with response 60 gives
                    // 50.
                    vh?.binding?.viewRequestProgress?.progress = (order.old.toFloat() / order.response * 100).toInt()
                } else {
                    vh?.binding?.viewRequestProgress?.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        // A position beyond the list leaves the row as it was.
        val order = orders.getOrNull(position) ?: return

        // ADDRESSES
        val addresses = order.points
        val firstAddress = addresses.getOrNull(0)
        // With a single point, lastIndex is 0 and both address views show that point; with no
        // points, both are hidden.
        val lastIndex = addresses.size - 1
        val lastAddress = addresses.getOrNull(lastIndex)
        if (firstAddress != null) {
            holder.binding.addrFrom.visibility = View.VISIBLE
            holder.binding.addrFrom.updateAddress(0, AppHelpers.getCoordinatesText(firstAddress), AppHelpers.formatAddress(firstAddress))
            // Distance is divided by 1000 and shown with one decimal, so 1500 becomes "1.5".
            val distance = context.getString(R.string.orders_item_distance, "%.1f".format(order.distance / 1000f))
            holder.binding.addrFrom.setDistance(distance, false)
        } else {
            holder.binding.addrFrom.visibility = View.GONE
        }
        if (lastAddress != null) {
            holder.binding.addrTo.visibility = View.VISIBLE
            holder.binding.addrTo.updateAddress(lastIndex, AppHelpers.getCoordinatesText(lastAddress), AppHelpers.formatAddress(lastAddress))
        } else {
            holder.binding.addrTo.visibility = View.GONE
        }
        // CLASS
        if (order.classId > 0) {
            val deviceUtils = DeviceUtils.instance
            // Any null link in this chain, from an absent DeviceUtils instance to an unknown class
            // id, gives a null name and hides the class label.
            val name = deviceUtils
                    ?.settingsOrDefault
                    ?.carClasses
                    ?.find { it.id == order.classId }
                    ?.name
            if (name.isNullOrEmpty()) {
                holder.binding.comment.root.visibility = View.GONE
            } else {
                holder.binding.comment.root.visibility = View.VISIBLE
                holder.binding.comment.commentTextView.text = name
            }
        } else {
            holder.binding.comment.root.visibility = View.GONE
        }
        // STATUS
        if (order.status != OrderStatus.ACCEPTED) {
            // Rows are recycled, so each branch sets the visibility of every price view it shows
            // or hides; otherwise views from an earlier bind would stay visible.
            with(holder.binding) {
                viewTvStops.visibility = View.GONE
                viewRequestProgress.visibility = View.GONE
                viewTvStatus.visibility = View.VISIBLE
                viewTvStatus.setText(R.string.orders_status_finding_description)

                // When the price equals the client's price, the client price is shown and the
                // status is aligned right. Otherwise the price goes into the driver bubble and the
                // status moves left.
                if (order.price == order.clientPrice) {
                    setPercentChange(viewTvClientPricePercent, order.clientPrice, order.fixedPrice)
                    viewTvClientPrice.visibility = View.VISIBLE
                    viewTvClientPrice.text = PriceFormatter2(order.price).apply { showCurrency = false }.format()
                    viewTvStatus.gravity = Gravity.RIGHT
                    viewDriverPriceLayout.visibility = View.GONE
                    viewTvDriverPricePercent.visibility = View.GONE
                } else {
                    setPercentChange(viewTvDriverPricePercent, order.driverPrice, order.fixedPrice)
                    viewDriverPriceLayout.visibility = View.VISIBLE
                    viewTvDriverPrice.visibility = View.VISIBLE
                    viewTvDriverPrice.text = PriceFormatter2(order.price).apply { showCurrency = false }.format()
                    viewTvStatus.gravity = Gravity.LEFT
                    viewDriverPriceLayout.background = driverBackground
                    viewTvClientPrice.visibility = View.GONE
                    viewTvClientPricePercent.visibility = View.GONE
                }
            }
        } else { // ACCEPTED
            with(holder.binding) {
                viewTvClientPrice.visibility = View.VISIBLE
                viewTvDriverPrice.visibility = View.VISIBLE
                viewDriverPriceLayout.visibility = View.VISIBLE

                // stops
                if (order.stops > 1) {
                    // Only more than one stop gets a label; the plural resource receives the count
                    // both to pick the form and to fill it in.
                    viewTvStops.visibility = View.VISIBLE
                    viewTvStops.text = context.getString(R.string.orders_number_of_stops,
                        context.resources.getQuantityString(R.plurals.stops, order.stops, order.stops))
                } else {
                    viewTvStops.visibility = View.GONE
                }

                // driver price
                if (order.driverPrice > 0) {
                    // A positive driver price fills the driver bubble; zero or less shows the
                    // price sign on the default background instead.
                    viewTvDriverPrice.text = PriceFormatter2(order.driverPrice).apply { showCurrency = false }.format()
                    viewTvDriverPrice.visibility = View.VISIBLE
                    viewIvPriceSign.visibility = View.GONE
                    setPercentChange(viewTvDriverPricePercent, order.driverPrice, order.fixedPrice)
                    viewDriverPriceLayout.background = driverBackground
                } else {
                    viewTvDriverPricePercent.visibility = View.GONE
                    viewTvDriverPrice.visibility = View.GONE
                    viewIvPriceSign.visibility = View.VISIBLE
                    viewDriverPriceLayout.background = defaultBackground
                }

                // client price
                viewTvClientPrice.text = PriceFormatter2(order.clientPrice).apply { showCurrency = false }.format()
                setPercentChange(viewTvClientPricePercent, order.clientPrice, order.fixedPrice)

                // progressbar
                viewRequestProgress.visibility = View.VISIBLE
                // This uses the same ratio as applyRequestProgress, so a rebind shows the value
                // last stored in order.old.
                viewRequestProgress.progress = (order.old.toFloat() / order.response * 100).toInt()
                // INVISIBLE rather than GONE keeps the status text's space in the layout.
                viewTvStatus.visibility = View.INVISIBLE

                // highlight
                if (order.highlight) {
                    // The flag is cleared before animating, so the flash plays once and not on
                    // every later rebind of this order.
                    order.highlight = false
                    viewTvClientPrice.startAnimation(highlightAnimation)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        // attachToParent is false because RecyclerView adds the row to the parent itself.
        return OrderViewHolder(ActivityBarriersBinding.inflate(inflater, parent, false))
    }
}
