/*
 * Flattens an app.order3.Order into the plain values that ZoneRule.matches tests: the first
 * address's location, the time of day, the day of week, ids, options and a two-way flag. The
 * secondary constructor does all the conversion. clone, hashCode and toString then work only on
 * the stored fields.
 */
package app.booking

import app.address2.AddressEntity
import app.geo2.LatLngPoint
import java.util.Calendar
import utils.MiscUtils

class Order(
    @JvmField val address: LatLngPoint?,
    @JvmField val id: Long,
    @JvmField val city: Int,
    @JvmField val time: Int,
    @JvmField val dayOfWeek: Int,
    @JvmField val tariffArea: Int,
    @JvmField val confirmation: Int,
    @JvmField val cardId: String?,
    @JvmField val ettoCode: Int,
    @JvmField val optionsIds: Set<Int>,
    @JvmField val surcharge: Double,
    @JvmField val twoWay: Boolean
) : Cloneable {

    /**
     * Address is the first address's location only when that address has one; an empty address
     * list or no location gives null. A null categoryId becomes confirmation 0.
     */
    constructor(order: app.order3.Order) : this(
        (order.addresses.firstOrNull() as AddressEntity?)?.takeIf { it.hasLocation() }?.location,
        order.orderId,
        order.cityId,
        order.date[Calendar.HOUR_OF_DAY] * 100 + order.date[Calendar.MINUTE],
        MiscUtils.getDayOfWeek(order.date),
        order.tariffAreaId,
        order.categoryId ?: 0,
        order.comment,
        order.level,
        order.optionIds.mapTo(HashSet()) { it.toInt() },
        order.extras?.minutes ?: 0.0,
        order.hasFlag()
    )

    /**
     * The copy shares the same address object and optionsIds set with the original.
     */
    public override fun clone() = Order(
        address,
        id,
        city,
        time,
        dayOfWeek,
        tariffArea,
        confirmation,
        cardId,
        ettoCode,
        optionsIds,
        surcharge,
        twoWay
    )

    /**
     * surcharge and twoWay are not mixed into the hash, so two orders that differ only in those
     * fields hash alike.
     */
    override fun hashCode(): Int {
        val prime = 31
        var result = 0
        result = prime * result + (address?.hashCode() ?: 0)
        // Folds the 64-bit id into 32 bits by xor-ing its high and low halves, the same result as
        // Long.hashCode.
        result = prime * result + (id xor id.ushr(32)).toInt()
        result = prime * result + city
        result = prime * result + time
        result = prime * result + dayOfWeek
        result = prime * result + tariffArea
        result = prime * result + confirmation
        result = prime * result + (cardId?.hashCode() ?: 0)
        result = prime * result + ettoCode
        result = prime * result + optionsIds.hashCode()
        return result
    }

    /**
     * A null address prints as "adr_null". twoWay and optionsIds are left out of the text.
     */
    override fun toString() = address?.toString().let {
        it ?: "adr_null"
    } + " id=" + id + " city=" + city + " time=" + time + " dow=" + dayOfWeek + " ta=" + tariffArea + " cfrm=" + confirmation + " cid=" + cardId + " etto=" + ettoCode + " spl=" + surcharge
}
