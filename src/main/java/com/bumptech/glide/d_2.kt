package com.bumptech.glide

import android.location.Location
import android.view.View
import android.view.ViewGroup
import app.geo2.LatLngPoint
import android.widget.TextView
import app.address2.AddressEntity
import app.common2.DateFormats
import app.nav.PaymentDetailsBinding
import app.order3.Order
import app.ordercard.OrderContentBinding
import app.util4.AppHelpers
import app.util4.DisplayMode
import app.util4.OrderAction
import app.util4.OrderActionListener
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.ui.view.AddressView
import java.util.TimeZone

/**
 * A state shown by MapView2.showPhoto (see coefficients.EmptyPrice and coefficients.FilledPrice).
 * Its companion holds shared helpers: child view lookup for bindings, location to point
 * conversion and argument checks. The base request parameters are in d_2Query.kt.
 */
abstract class d_2 {
companion object {

    /**
     * Fills an order card of an orders list, as the driver's own orders list fills its cards: the
     * amount shows the order's price (its fixed price when one is set, otherwise the total), the
     * first address is the pick-up and the last the destination (hidden for a one-address order),
     * and the date line shows when the order is due. [showPrices] adds the price's coefficient
     * (when the order has one) and [showDetails] the comment (a blank comment is hidden). The
     * amount takes taps only when [priceClickable]: the card holder wires the tap itself; in a
     * [DisplayMode.PREVIEW] card a tap asks [listener] for the accepted-price editor.
     */
    @JvmStatic
    fun u(
        order: Order,
        content: OrderContentBinding,
        mode: DisplayMode,
        showPrices: Boolean,
        priceClickable: Boolean,
        listener: OrderActionListener,
        showDetails: Boolean,
    ) {
        bindAmount(order, content.amountView, mode, priceClickable, listener)
        bindRoute(order, content.fromAddressView, content.toAddressView)
        val timeZone = app.di3.DeviceUtils.instance?.getSettingsOrDefault()?.localCityTmz ?: TimeZone.getDefault()
        content.dateView.text = DateFormats.formatOrderDateTime(content.dateView.context, order.date, timeZone)
        val coefficient = if (showPrices) order.priceMultiplier else null
        content.coefficientView.visibility = if (coefficient == null) View.GONE else View.VISIBLE
        coefficient?.let { content.coefficientView.setCoefficient(it) }
        bindComment(order, content.commentView, showDetails)
    }

    /**
     * Fills the order preview of the pool order dialog: the amount and the addresses as for a list
     * card, and with [showDetails] the date and the comment (a blank comment is hidden).
     */
    @JvmStatic
    fun u(
        order: Order,
        content: PaymentDetailsBinding,
        mode: DisplayMode,
        @Suppress("UNUSED_PARAMETER") showPrices: Boolean,
        priceClickable: Boolean,
        listener: OrderActionListener,
        showDetails: Boolean,
    ) {
        bindAmount(order, content.amountView, mode, priceClickable, listener)
        bindRoute(order, content.fromAddressView, content.toAddressView)

        content.detailsLayout.visibility = if (showDetails) View.VISIBLE else View.GONE
        if (showDetails) {
            content.dateView.text = DateFormats.dateTimeFormat.formatCalendar(order.date, null)
            bindComment(order, content.commentView, true)
        }
    }

    /** The first address as the pick-up and the last as the destination, hidden when missing. */
    private fun bindRoute(order: Order, fromView: AddressView, toView: AddressView) {
        val addresses = order.addresses.filterIsInstance<AddressEntity>()
        val first = addresses.firstOrNull()
        if (first != null) {
            fromView.visibility = View.VISIBLE
            fromView.updateAddress(0, AppHelpers.getCoordinatesText(first), AppHelpers.formatAddress(first))
        } else {
            fromView.visibility = View.GONE
        }
        if (addresses.size > 1) {
            val last = addresses.last()
            toView.visibility = View.VISIBLE
            toView.updateAddress(addresses.size - 1, AppHelpers.getCoordinatesText(last), AppHelpers.formatAddress(last))
        } else {
            toView.visibility = View.GONE
        }
    }

    /** The order's comment, or its note without one; hidden when blank or not [shown]. */
    private fun bindComment(order: Order, commentView: TextView, shown: Boolean) {
        val comment = order.comment?.takeIf { it.isNotBlank() } ?: order.note.takeIf { it.isNotBlank() }
        commentView.text = comment ?: ""
        commentView.visibility = if (comment == null || !shown) View.GONE else View.VISIBLE
    }

    /** Refreshes an order preview: [u] with the amount not taking taps. */
    @JvmStatic
    fun v(order: Order, content: PaymentDetailsBinding, mode: DisplayMode, listener: OrderActionListener, showDetails: Boolean) {
        u(order, content, mode, false, false, listener, showDetails)
    }

    private fun bindAmount(order: Order, amountView: TextView, mode: DisplayMode, priceClickable: Boolean, listener: OrderActionListener) {
        val price = if (order.fixedPrice > 0) order.fixedPrice else order.total
        amountView.text = PriceFormatter2(price).format()
        if (mode == DisplayMode.PREVIEW) {
            if (priceClickable) {
                amountView.setOnClickListener { listener.onAction(OrderAction.EDIT_ACC_PRICE) }
            } else {
                amountView.setOnClickListener(null)
            }
        }
        amountView.isClickable = priceClickable
    }

    /**
     * Fills the order reward view inflated from its stub: the order's bonus amount with the
     * bonus points it awards (bonusCount plus extraBonusCount), as the order screen shows them;
     * hidden when the order has no bonus. [listener] takes no taps from the reward.
     */
    @JvmStatic
    fun w(@Suppress("UNUSED_PARAMETER") listener: OrderActionListener, order: Order, inflatedView: View) {
        val rewardView = inflatedView as? TextView
            ?: x<TextView>(inflatedView, ru.seltetia.android.pult.R.id.orderReward) ?: return
        if (order.bonus > 0) {
            val formatter = PriceFormatter2(order.bonus.toDouble())
            formatter.withCurrency = false
            rewardView.text = rewardView.context.getString(
                ru.seltetia.android.pult.R.string.text_order_bonus_awards,
                formatter.format(),
                order.bonusCount + order.extraBonusCount
            )
            inflatedView.visibility = View.VISIBLE
        } else {
            inflatedView.visibility = View.GONE
        }
    }

    /**
     * Finds the view with [id] among the descendants of [rootView]'s direct children, in child
     * order. [rootView] itself is not matched; a root that is not a ViewGroup has no children and
     * gives null.
     */
    @JvmStatic
    fun <T : View> x(rootView: View, id: Int): T? {
        if (rootView !is ViewGroup) {
            return null
        }
        for (index in 0 until rootView.childCount) {
            val found = rootView.getChildAt(index).findViewById<T>(id)
            if (found != null) {
                return found
            }
        }
        return null
    }

    /**
     * The point of a location fix: latitude as xCoord, longitude as yCoord.
     */
    @JvmStatic
    fun F(location: Location): LatLngPoint = LatLngPoint(location.latitude, location.longitude)

    /**
     * True when [point] holds no coordinates: null, or both axes zero.
     */
    @JvmStatic
    fun C(point: LatLngPoint?): Boolean = point == null || (point.xCoord == 0.0 && point.yCoord == 0.0)

    /**
     * Throws NullPointerException naming [name] when [value] is null.
     */
    @JvmStatic
    fun h(value: Any?, name: String) {
        if (value == null) {
            throw NullPointerException("$name must not be null")
        }
    }

    /**
     * Throws IllegalArgumentException with [message] when [expression] is false.
     */
    @JvmStatic
    fun e(message: String, expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException(message)
        }
    }

    /**
     * Throws IllegalArgumentException with [template] filled with [value] when [expression] is
     * false.
     */
    @JvmStatic
    fun b(value: Long, template: String, expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException(format(template, value))
        }
    }

    /**
     * Throws IllegalStateException with [template] filled with [value] when [expression] is false.
     */
    @JvmStatic
    fun m(value: Any?, template: String, expression: Boolean) {
        if (!expression) {
            throw IllegalStateException(format(template, value))
        }
    }

    /**
     * Replaces the first "%s" of [template] with [value]; without one, the value is appended in
     * square brackets.
     */
    private fun format(template: String, value: Any?): String {
        val index = template.indexOf("%s")
        return if (index < 0) {
            "$template [$value]"
        } else {
            template.substring(0, index) + value + template.substring(index + 2)
        }
    }
}
}
