/*
 * Shows a driver's orders in a RecyclerView. Active orders get a card with a status subtitle, a
 * timing title, payment buttons and an address list, while all other orders get a compact row with
 * price, coefficient, date, prepaid mark and rating area. setOrders fills the wrapped list,
 * getItemViewType picks the layout from each order's status, onCreateViewHolder inflates the
 * matching holder and onBindViewHolder fills it. The shared state is currentOrderId together with
 * the driver status from WorkStatusManager: both decide the highlighting, subtitles, titles and
 * the address styles set by bindAddresses. Taps, payments and ratings leave through the three
 * constructor callbacks.
 */
package app.order.adapter

import android.content.Context
import android.graphics.Color
import android.nfc.NfcAdapter
import android.os.Build
import android.os.SystemClock
import android.support.v4.media.session.b_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import app.balance.BalanceDialogHolder
import app.nav.TextOnlyBinding
import app.status.DriverStatus
import app.maps.util.AppType
import app.maps.util.OrderStatus
import app.maps.util.PaymentType
import app.maps.util.VehicleType
import app.nav.AddressViewBinding
import app.order3.Order
import app.order3.OrderType
import app.settings.AppSettings
import app.settings2.IgnoredOrders
import app.settings2.WorkStatusManager
import app.ui.options.SpacerHolder
import colors.ColorResolver
import app.common2.DateFormats
import app.common2.AppFeature
import app.common2.FeatureGate
import app.util4.DateKind
import app.util4.DateUtils
import app.util4.PaymentMethod
import app.util4.PriceFormatter2
import java.util.TimeZone
import time.DateFormatter
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.AddressView
import ru.seltetia.android.pult.ui.view.CommonCoefficientView
import ru.seltetia.android.pult.ui.view.FontableTextView
import tgf.pult.design.view.PultButton
import app.time.TrueTimeClock

/**
 * Holders receive this adapter as owner and read its context, items, currentOrderId and
 * selectedStrokeColor while binding.
 */
class OrderAdapter(
    private val context: Context,
    val on_click: (View) -> Unit,
    private val on_pay_click: (View, PaymentMethod) -> Unit,
    private val on_rate: (View, Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Tap on an order's row; the callback finds the order by the row's position. */
    val onClick: (View) -> Unit
        get() = on_click

    /** Payment through a terminal app from an order's card. */
    val onPayClick: (View, PaymentMethod) -> Unit
        get() = on_pay_click

    /** A rating given to an order from its row. */
    val onRate: (View, Int) -> Unit
        get() = on_rate

    /**
     * Created once from the constructor context and reused for every holder layout.
     */
    private val inflater = LayoutInflater.from(context)
    private val viewTypeHeader = 1
    private val viewTypeOther = 2
    /**
     * One wrapper per order, in the order given to setOrders; indexes in this list are adapter
     * positions.
     */
    private val items = ArrayList<OrderWrapper>()
    /**
     * Resolved once at construction and used as the card outline of the current order.
     */
    private val selectedStrokeColor: Int
    /**
     * Id of the order the driver is working on, -1 at start. Only the order with this id can get
     * the outline, the executing subtitle, the time-only title and the current address styles, and
     * each of those also depends on the driver status.
     */
    var currentOrderId: Long = -1

    init {
        val density = context.resources.displayMetrics.density
        selectedStrokeColor = ColorResolver.getColor(context, R.color.colorPrimaryDark)
    }

    /**
     * Out-of-range positions give null instead of throwing, so a callback holding a stale position
     * gets nothing.
     */
    fun getOrder(position: Int): Order? {
        return items.getOrNull(position)?.order
    }

    /**
     * Refreshes only the first row whose order has this id; an unknown id changes nothing.
     */
    fun notifyOrderChanged(orderId: Long) {
        for (i in items.indices) {
            val order = items[i]
            if (order.order.orderId == orderId) {
                notifyItemChanged(i)
                return
            }
        }
    }

    /**
     * Replaces all rows with the given orders. This method makes no notify call, so the
     * RecyclerView shows the new list only after one is made.
     */
    fun setOrders(orders: MutableList<Order>) {
        items.clear()
        for (order in orders) {
            items.add(OrderWrapper(order))
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Active orders use type 0, the card layout; every other order uses viewTypeOther, the
     * coefficient row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        if (item is OrderWrapper && item.order.status.isActive()) {
            return 0
        }
        return viewTypeOther
    }

    /**
     * Binds by holder class rather than by view type, so each holder only fills the views its
     * layout has.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val wrapper = items[position]
        if (holder is CardItemViewHolder) {
            if (wrapper is OrderWrapper) {
                val order = wrapper.order
                val owner = holder.owner
                val binding = holder.binding
                val context = owner.context
                val activeOrderId = order.orderId
                val titleTextView = binding.titleView as FontableTextView
                val subtitleTextView = binding.subtitleView as FontableTextView
                val pendingTaskTextView = binding.pendingTask as FontableTextView
                val layoutLayoutPayAmount = binding.toolbar as View
                // A recycled card may still show the pending-task line or payment bar of an
                // earlier order, so both start hidden and are shown again only when this order
                // needs them.
                pendingTaskTextView.visibility = View.GONE
                layoutLayoutPayAmount.visibility = View.GONE
                if (order.type == OrderType.URGENT) {
                    // The executing subtitle is only for the current order, and not while the
                    // driver is conditionally free; the same test also picks the outline color
                    // further down.
                    if (activeOrderId == owner.currentOrderId && WorkStatusManager.getStatus() != DriverStatus.CONDITIONALLY_FREE) {
                        subtitleTextView.setText(R.string.order_status_executing)
                        // Icon based on the vehicle type
                        val trcuk = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
                            .contains(AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).vehicleType)
                        // The truck set covers GRUZ and both tow-truck types. An unset APP_TYPE
                        // resolves to AppType.UNKNOWN, and its vehicle type then decides the icon.
                        subtitleTextView.setCompoundDrawableResources(0, if (trcuk) R.drawable.ic_truck_svg_white else R.drawable.ic_car_white_svg)

                        // Terminal payment is offered only with the feature on and card-in-car as
                        // the first or second payment type.
                        if (FeatureGate.isFeatureEnabled(AppFeature.ORDER_PAY_WITH_TERMINALS) && (order.paymentTypeFirst == PaymentType.CARD_IN_CAR || order.paymentTypeSecond == PaymentType.CARD_IN_CAR)) {
                            val paymentMethods = arrayListOf<PaymentMethod>()
                            paymentMethods.add(PaymentMethod.LIFEPAY)
                            // LIFEPAY is always in the list; TAP2GO is added only when
                            // NfcAdapter.getDefaultAdapter returns an adapter.
                            if (NfcAdapter.getDefaultAdapter(context) != null) {
                                paymentMethods.add(PaymentMethod.TAP2GO)
                            }
                            if (paymentMethods.isNotEmpty()) {
                                // The dialog button stands for LIFEPAY and the amount button for
                                // TAP2GO; each is shown only if its method is in the list.
                                layoutLayoutPayAmount.visibility = View.VISIBLE
                                (binding.dialog as PultButton).visibility = if (paymentMethods.contains(PaymentMethod.LIFEPAY)) View.VISIBLE else View.GONE
                                (binding.amountView as PultButton).visibility = if (paymentMethods.contains(PaymentMethod.TAP2GO)) View.VISIBLE else View.GONE
                            } else {
                                layoutLayoutPayAmount.visibility = View.GONE
                            }
                        } else {
                            layoutLayoutPayAmount.visibility = View.GONE
                        }

                    } else {
                        // For truck-type apps with exactly one order in the whole list in
                        // EXECUTING status, the subtitle is left blank. With zero, two or more, or
                        // any other vehicle type, it falls back to the my-order tab. The count
                        // runs over all items, not just this row.
                        val singleExecuting = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
                            .contains(AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).vehicleType) &&
                            owner.items.count { it.order.status == OrderStatus.EXECUTING } == 1
                        if (singleExecuting) {
                            subtitleTextView.setText("")
                            subtitleTextView.setCompoundDrawableResources(0, -1)
                        } else {
                            subtitleTextView.setText(R.string.my_order_tab)
                            subtitleTextView.setCompoundDrawableResources(0, R.drawable.ic_list_white)
                        }
                    }
                } else if (order.type == OrderType.BOOK) {
                    subtitleTextView.setText(R.string.pre_order_tab)
                    subtitleTextView.setCompoundDrawableResources(0, R.drawable.ic_time_selector)
                    // With an end date, the split notice shows only the time when that date is
                    // today, and the full date and time otherwise. It uses the local city zone, or
                    // the device zone when none is available. Without an end date the line stays
                    // hidden from the reset above.
                    val pendingTaskText = order.endDate?.let {
                        val format = if (DateUtils.getDateKind(it) === DateKind.TODAY) app.common2.DateFormats.timeFormat else app.common2.DateFormats.dateTimeFullFormat
                        context.getString(R.string.book_confirm_will_be_split, time.DateFormatter.formatCalendar(format, it, app.di3.DeviceUtils.instance?.getSettingsOrDefault()?.localCityTmz ?: TimeZone.getDefault()))
                    }
                    pendingTaskText?.let {
                        pendingTaskTextView.visibility = View.VISIBLE
                        pendingTaskTextView.text = it
                    }
                } else {
                    subtitleTextView.setText(R.string.my_order_tab)
                    subtitleTextView.setCompoundDrawableResources(0, R.drawable.ic_list_white)
                }
                (binding.root as MaterialCardView).strokeColor = if (activeOrderId == owner.currentOrderId && WorkStatusManager.getStatus() != DriverStatus.CONDITIONALLY_FREE) owner.selectedStrokeColor else Color.TRANSPARENT

                val orderDate = order.date
                // City zone from settings, else the device default; every time on this card is
                // formatted in it.
                val tmz = app.di3.DeviceUtils.instance?.getSettingsOrDefault()?.localCityTmz ?: TimeZone.getDefault()
                // A flagged active order shows either its time or a fixed title, depending on
                // RUSH_ORDER_SHOW_ORDER_TIME.
                if (order.status.isActive() && order.hasFlag()) {
                    if (FeatureGate.isFeatureEnabled(AppFeature.RUSH_ORDER_SHOW_ORDER_TIME)) {
                        titleTextView.text = context.getString(R.string.order_title_can_y_ye, time.DateFormatter.formatCalendar(app.common2.DateFormats.timeFormat, orderDate, tmz))
                    } else {
                        titleTextView.setText(R.string.order_title_can_y_ye_y_yj)
                    }
                } else if (order.status.isActive() && activeOrderId == owner.currentOrderId && WorkStatusManager.getStatus() != DriverStatus.NOT_ARRIVED && WorkStatusManager.getStatus() != DriverStatus.CONDITIONALLY_FREE) {
                    // The current active order shows just its time, with no countdown, once the
                    // driver status is neither NOT_ARRIVED nor CONDITIONALLY_FREE.
                    titleTextView.text = time.DateFormatter.formatCalendar(app.common2.DateFormats.timeFormat, orderDate, tmz)
                } else {
                    val time = time.DateFormatter.formatCalendar(app.common2.DateFormats.timeFormat, orderDate, tmz)
                    // Network time where the platform offers it, the app clock otherwise
                    val now = try {
                        // On API 33 and up the network clock is tried first. Its millis throws
                        // when no network time is known, and the catch then uses TrueTimeClock.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis() else TrueTimeClock.currentTimeMillis()
                    } catch (e: Throwable) {
                        TrueTimeClock.currentTimeMillis()
                    }
                    // Seconds until the order time, negative once it has passed; for an order at
                    // 10:30 read at 10:00 this is 1800.
                    val delta = ((orderDate.timeInMillis - now) / 1000).toInt()
                    // A past time passes its absolute value on, so an order at 10:00 read at 10:05
                    // gives 300.
                    titleTextView.text = if (delta < 0) {
                        context.getString(R.string.order_title_can_on_yym, time, b_2.p(context, abs(delta)))
                    } else {
                        when (DateUtils.getDateKind(orderDate)) {
                            // An order today that is less than three hours (10800 seconds) away
                            // includes the remaining seconds, so the 1800 above qualifies; from
                            // 10800 on only the time is shown. Tomorrow gets its own wording, and
                            // other date kinds show the full date and time with no title string.
                            DateKind.TODAY -> if (delta < TimeUnit.HOURS.toSeconds(3)) context.getString(R.string.order_title_can_on_xxxx, time, b_2.p(context, delta)) else context.getString(R.string.order_title_can_on, time)
                            DateKind.TOMORROW -> context.getString(R.string.order_title_can_on_tomorrow, time)
                            else -> DateFormatter.formatCalendar(app.common2.DateFormats.dateTimeFullFormat, orderDate, tmz)
                        }
                    }
                }
                val addressesContainer = binding.contentView as ViewGroup
                // Addresses are rebuilt on each bind and styled by whether this is the current
                // order.
                bindAddresses(owner, addressesContainer, order)
                return
            }
        } else if (holder is CoefficientViewHolder && wrapper is OrderWrapper) {
            val order = wrapper.order
            val owner = holder.owner
            val binding = holder.binding
            // A canceled order hides both price and coefficient. Otherwise the price is shown
            // without currency, and the coefficient only when priceMultiplier is set.
            if (order.status === OrderStatus.CANCELED) {
                binding.viewOpcTotalPrice.visibility = View.GONE
                (binding.coefficientView as CommonCoefficientView).visibility = View.GONE
            } else {
                binding.viewOpcTotalPrice.visibility = View.VISIBLE
                val priceTaxi: PriceFormatter2 = PriceFormatter2(order.total)
                priceTaxi.showCurrency = false
                binding.viewOpcTotalPrice.text = priceTaxi.format()
                val priceMultiplier = order.priceMultiplier
                if (priceMultiplier != null) {
                    (binding.coefficientView as CommonCoefficientView).visibility = View.VISIBLE
                    (binding.coefficientView as CommonCoefficientView).setCoefficient(priceMultiplier)
                } else {
                    (binding.coefficientView as CommonCoefficientView).visibility = View.GONE
                }

            }
            val dateView = binding.dateView
            val totalPrice = binding.viewOpcTotalPrice
            val ratingParent = binding.viewRatingParent
            val lazyDateFormat = DateFormats.lazyDateFormat

            // The date is shown in the city zone, falling back to the device zone.
            dateView.text = app.common2.DateFormats.formatOrderDateTime(owner.context, order.date, app.di3.DeviceUtils.instance?.getSettingsOrDefault()?.localCityTmz ?: TimeZone.getDefault())
            val frameRoot = binding.frame.root
            // The prepaid frame needs the prepaid flag plus either a first payment other than cash
            // or a second payment other than UNKNOWN. A prepaid order paid in cash with no second
            // payment keeps it hidden.
            frameRoot.visibility = if (order.prepaid && (order.paymentTypeFirst != PaymentType.CASH || order.paymentTypeSecond != PaymentType.UNKNOWN)) View.VISIBLE else View.GONE
            val addressesParent = binding.viewAddressesParent
            bindAddresses(owner, addressesParent, order)
            val settings = app.di3.DeviceUtils.instance?.getSettingsOrDefault()
            // The rating area needs settings, client rating enabled and
            // IgnoredOrders.isOrderHidden true for this order; missing settings hide it.
            if (settings != null && settings.clientRatingEnabled && IgnoredOrders.isOrderHidden(order)) {
                ratingParent.visibility = View.VISIBLE
            } else {
                ratingParent.visibility = View.GONE
            }
            val lineBelowPrice = binding.viewOpcLineBelowPrice
            // Reads the visibilities set above, so it must stay after them. The line appears only
            // between a shown price and a shown rating area, and therefore never on a canceled
            // order.
            val showLine = totalPrice.visibility == View.VISIBLE && ratingParent.visibility == View.VISIBLE
            lineBelowPrice.visibility = if (showLine) View.VISIBLE else View.GONE
        }
    }

    /**
     * Type 0 inflates the card, viewTypeHeader a spacer, and every other type the coefficient row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return CardItemViewHolder(this, BalanceDialogHolder.bind(
            inflater.inflate(R.layout.item_order_view, parent, false)),
            )
        }
        if (viewType == viewTypeHeader) {
            return SpacerHolder(TextOnlyBinding(inflater.inflate(R.layout.spacer, parent, false) as FontableTextView).root)
        }
        return CoefficientViewHolder(this, AddressViewBinding.bind(inflater.inflate(R.layout.item_coef_view, parent, false)))
    }

    companion object {
        /**
         * Used by both holder kinds. It clears the container first because a recycled one still
         * holds the previous order's address views, and new views would be added after them.
         */
        fun bindAddresses(adapter: OrderAdapter, group: ViewGroup, order: Order) {
            group.removeAllViews()
            for (i in 0..< order.addresses.size) {
                val fromAddr = order.addresses[i]
                val style: Int
                // Any order other than the current one, and any order while the driver is
                // conditionally free, uses the second-point style for all stops. The current order
                // styles its first stop apart from the rest, so three stops give first, theme,
                // theme.
                style = if (order.orderId != adapter.currentOrderId || WorkStatusManager.getStatus() == DriverStatus.CONDITIONALLY_FREE) {
                    R.style.PultTheme_AddressItemView_SecondPoint
                } else if (i == 0) {
                    R.style.PultTheme_AddressItemView_CurrentFirstPoint
                } else {
                    R.style.PultTheme_AddressItemView_CurrentThemePoint
                }
                val view = AddressView(adapter.context, style)
                view.setPadding(0, 0, 0, 0)
                // Each view gets its index, the coordinates text, the formatted address and the
                // note; an order without addresses leaves the container empty.
                view.updateAddress(i, app.util4.AppHelpers.getCoordinatesText(fromAddr), app.util4.AppHelpers.formatAddress(fromAddr), fromAddr.note)
                group.addView(view)
            }
        }
    }
}
