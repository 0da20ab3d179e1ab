/*
 * A TaxiBooking tariff tied to conditions: card ids, a minimum etto, a time window, a payment
 * mode, days of the week and options. matches tests an Order against these in turn and returns
 * false at the first one that fails. zone and weight are not read by matches; toString prints
 * name, weight and the time window.
 */
package app.booking

import app.geo2.LatLngPoint
import app.order3.WaitingTariff

class ZoneRule(
    @JvmField val name: String,
    @JvmField val fromTime: Int,
    @JvmField val toTime: Int,
    @JvmField val weight: Int,
    @JvmField val paymentMode: Int,
    @JvmField val days: ArrayList<Int>,
    @JvmField val zone: ArrayList<LatLngPoint>,
    @JvmField val cardIds: List<String>,
    @JvmField val minEtto: Int,
    @JvmField val options: Set<Int>,
    taId: Int,
    dbId: Int,
    extraId: Int,
    mileage: Int,
    minutes: Double,
    pickupKm: Double,
    pickupMin: Double,
    waitingTariff: WaitingTariff,
    inlineKm: Double,
    inlineMin: Double
) :
    TaxiBooking(
        taId,
        dbId,
        extraId,
        mileage,
        minutes,
        pickupKm,
        pickupMin,
        waitingTariff,
        inlineKm,
        inlineMin
    ) {

    fun matches(order: Order): Boolean {
        // A lone "0" card id also admits orders without a card
        if (cardIds.isNotEmpty() && !(cardIds.size == 1 && cardIds.firstOrNull() == "0" && order.cardId.isNullOrEmpty()))
            // Runs only when the card list is neither empty nor the lone-"0" case. For example,
            // cardIds ["0"] with an order card "5" reaches this check, and it fails because "5" is
            // not in the list.
            if (order.cardId.isNullOrEmpty() || !cardIds.contains(order.cardId)) return false
        // minEtto is a lower bound on the order's etto value
        if (minEtto > 0 && order.ettoCode < minEtto) return false
        order.time.also {
            // The window is inclusive on HHMM values. A rule with fromTime 2200 and toTime 600
            // admits no time at all.
            if (!(fromTime <= it && it <= toTime)) return false
            order.twoWay.also {
                // paymentMode 0 accepts any order, 1 only two-way orders, and 2 only one-way
                // orders; any other value rejects every order.
                if (!(paymentMode == 0 || paymentMode == 1 && it || paymentMode == 2 && !it)) return false
            }
        }
        // An empty days list rejects every order.
        if (!days.contains(order.dayOfWeek)) return false
        // An empty options set accepts any order; otherwise the order must share at least one
        // option id with the rule.
        if (options.isNotEmpty() && (order.optionsIds.isEmpty() || order.optionsIds.none { options.contains(it) })) return false
        return true
    }

    /**
     * Prefixes the inherited TaxiBooking text with "z", the name, the weight and the time window.
     */
    final override fun toString() = StringBuilder()
        .also {
            it
                .append("z ")
                .append(name)
                .append(" w=")
                .append(weight)
                .append(" tm=")
                .append(fromTime)
                .append("-")
                .append(toTime)
                .append(" ")
                .append(super.toString())
        }
        .toString()
}
