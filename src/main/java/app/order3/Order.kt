/*
 * Holds one order as the server describes it, with pricing helpers and Android Parcelable support.
 * Constructor parameters carry the data, and init derives four more fields from them once. Ten
 * extra vars declared in the body are set by callers after construction. copy rebuilds the order,
 * optionally with another type, and carries those ten vars across, but not timeLeft or
 * priceChanged. writeToParcel flattens every constructor field in one fixed sequence, and CREATOR
 * is used when the order is read back.
 */
package app.order3

import android.os.Parcel
import android.os.Parcelable
import app.address2.AddressEntity
import app.booking.Booking
import app.coroutines3.DocumentType
import app.maps.util.OrderStatus
import app.maps.util.PaymentType
import app.message.MessageParcelCreator
import app.utils.AppUtils
import utils.MiscUtils
import java.util.Calendar
import kotlin.math.roundToInt

class Order(
        @JvmField
        val orderId: Long, val type: OrderType, @JvmField
        val status: OrderStatus, @JvmField
        val date: Calendar,
        var priority: Int, @JvmField
        val waitingTime: Int, @JvmField
        val cityId: Int, @JvmField
        val tariffAreaId: Int,
        @JvmField
        val optionIds: Set<Number>, @JvmField
        var paymentTypeFirst: PaymentType, @JvmField
        val paymentTypeSecond: PaymentType,
        var cost: Int,
        @JvmField
        val bonus: Int,
        var parkingSum: Int,
        @JvmField
        val fixedPrice: Int, @JvmField
        var distance: Int, @JvmField
        val rate: Double,
        @JvmField
        val discount: Int, @JvmField
        val surcharge: Double,
        @JvmField
        val stops: Int, @JvmField
        val passengers: Int, @JvmField
        val luggage: Int, @JvmField
        val waitTime: Int,
        @JvmField
        val contactName: String, @JvmField
        val hasChild: Boolean, @JvmField
        val note: String,
        @JvmField
        val baseFare: Double,
        @JvmField
        val multiplier: Double,
        @JvmField
        val freeDistance: Int, @JvmField
        val tipAmount: Double, @JvmField var score: Float, @JvmField
        var rating: Int,
        @JvmField
        val ratio: Double,
        @JvmField
        val duration: Long,
        @JvmField
        val addresses: ArrayList<AddressEntity>, @JvmField
        val sharedRide: Boolean, @JvmField
        val urgent: Boolean, @JvmField
        val scheduled: Boolean, @JvmField
        val createdAt: Long,
        @JvmField
        val sequence: Int,
        val acceptedAt: Long,
        @JvmField
        val zone: Int,
        var chosenIndex: Int, @JvmField
        var hasChosen: Boolean, val quanetroType: ConfigInfo,
        @JvmField
        val extras: Booking?, @JvmField
        val driver: DriverQuanetro?, @JvmField
        var minFare: Int,
        var maxFare: Int,
        @JvmField
        var roundTrip: Int, var cashOnly: Boolean, @JvmField
        var acceptDate: Calendar?, val serverTime: Long, @JvmField
        val categoryId: Int?,
        @JvmField
        val comment: String?, @JvmField
        val petFriendly: Boolean, @JvmField
        val airConditioned: Boolean, @JvmField
        val level: Int, @JvmField
        val startTime: Long,
        @JvmField
        val endTime: Long, @JvmField
        val prepaid: Boolean,
        @JvmField
        val version: Int,
        @JvmField
        val acceptOrderHash: String, @JvmField
        val cancelled: Boolean,
        @JvmField
        val startDate: Calendar?, @JvmField
        val endDate: Calendar?, @JvmField
        val extraCharge: Int, @JvmField
        val route: EntryDetail?, @JvmField
        val userPlace: Boolean
) : Parcelable {

    /** Milliseconds until [endTime], refreshed each second while an auction list shows the order; negative once passed. */
    @JvmField
    var timeLeft: Long = 0L

    /** Set by the auction list reload when this order's cost differs from the previous load's. */
    @JvmField
    var priceChanged: Boolean = false

    /** The paid-waiting cost the server has charged on this order so far; 0 when none. */
    @JvmField
    var waitingCost: Int = 0

    /** The driver's AP rating as the pool loader last filled it (DriverRatingManager.fillDriverRating); 0 until then. */
    @JvmField
    var driverRating: Int = 0

    /** The server's service id of this order; 0 when not given. */
    @JvmField
    var serviceId: Int = 0

    /** How the order is priced; 0 is the server's default mode. */
    @JvmField
    var priceMode: Int = 0

    /** The bonus points this order awards; 0 when not given. */
    @JvmField
    var bonusCount: Int = 0

    /** The extra bonus points awarded on top of [bonusCount]; 0 when not given. */
    @JvmField
    var extraBonusCount: Int = 0

    /** How many checklist confirmations this order holds; 0 when not given. */
    @JvmField
    var confirmationCount: Int = 0

    /** Above 0 when the order comes from a delivery source; such orders lead the sorted lists (ItemComparator). 0 when not given. */
    var deliverySource: Int = 0

    /** Above 0 when a delivery-source order ranks by duration, ahead of the other delivery-source orders; 0 when not given. */
    @JvmField
    var sourceByDuration: Int = 0

    /** The paid waiting's pp_min_4 value ([maxFare]), the first its editor takes. */
    val progress: Int
        get() = maxFare

    /** The paid waiting's pp_min value ([roundTrip]), the second its editor takes. */
    val progressMax: Int
        get() = roundTrip

    /** The documents the driver must send for this order, by type; empty when none are asked for. */
    @JvmField
    var documentTypes: List<DocumentType> = emptyList()

    // Assigned from type in init, so it always matches this instance's type. copy(newType) passes
    // newType to the constructor, which makes the copy's originalType newType as well.
    @JvmField
    val originalType: OrderType

    // Taken from startDate at construction and refers to the same Calendar object, so changes made
    // to that Calendar show through both fields.
    @JvmField
    val scheduledDate: Calendar?

    @JvmField
    val costPerMinute: Int

    // Like costPerMinute, fixed at construction from distance, duration and ratio. Assigning
    // distance later does not recompute either value.
    @JvmField
    val costPerKm: Int

    // Runs once per constructor call, after every constructor property is assigned, so distance,
    // duration and ratio are already set here.
    init {
        originalType = type
        scheduledDate = startDate
        // 60000 / 1000 is integer math giving 60, so durations below 60 yield 0, as does a
        // distance of 0 or less. For example, distance 12000 and duration 600 give 600 / 60.0 =
        // 10, and 12000 / 10 = 1200.
        costPerMinute = if (distance > 0 && duration >= 60000 / 1000) (distance / (duration / 60.0)).roundToInt() else 0
        // The ratio floor of 0.1 keeps the divisor away from zero and from negatives. For example,
        // distance 5000 and ratio 2.5 give 2000, while ratio 0.05 gives 0.
        costPerKm = if (distance > 0 && ratio >= 0.1) (distance / ratio).roundToInt() else 0
    }

    // @JvmOverloads also exposes a no-argument copy() to Java that keeps the current type.
    @JvmOverloads
    fun copy(type: OrderType = this.type): Order {
        // Every constructor argument is passed by reference, so the copy shares the same addresses
        // list, Calendars, extras, driver and route objects as this order.
        return Order(this.orderId, type, this.status, this.date, this.priority,
                this.waitingTime, this.cityId, this.tariffAreaId, this.optionIds,
                this.paymentTypeFirst, this.paymentTypeSecond, this.cost, this.bonus,
                this.parkingSum, this.fixedPrice, this.distance, this.rate, this.discount,
                this.surcharge, this.stops, this.passengers, this.luggage, this.waitTime,
                this.contactName, this.hasChild, this.note, this.baseFare, this.multiplier,
                this.freeDistance, this.tipAmount, this.score, this.rating, this.ratio,
                this.duration, this.addresses, this.sharedRide, this.urgent, this.scheduled,
                this.createdAt, this.sequence, this.acceptedAt, this.zone, this.chosenIndex,
                this.hasChosen, this.quanetroType, this.extras, this.driver, this.minFare,
                this.maxFare, this.roundTrip, this.cashOnly, this.acceptDate, this.serverTime,
                this.categoryId, this.comment, this.petFriendly, this.airConditioned, this.level,
                this.startTime, this.endTime, this.prepaid, this.version, this.acceptOrderHash,
                this.cancelled, this.startDate, this.endDate, this.extraCharge, this.route,
                this.userPlace).also {
            // These body vars are not constructor parameters, so they must be copied by hand. Any
            // new body var needs a line here, or copies silently reset it to its default.
            it.waitingCost = waitingCost
            it.driverRating = driverRating
            it.serviceId = serviceId
            it.priceMode = priceMode
            it.bonusCount = bonusCount
            it.extraBonusCount = extraBonusCount
            it.confirmationCount = confirmationCount
            it.deliverySource = deliverySource
            it.sourceByDuration = sourceByDuration
            it.documentTypes = documentTypes
        }
    }

    // Yields chosenIndex only when hasChosen is true and the index is above 0, and -1 otherwise.
    // For example, hasChosen true with chosenIndex 0 gives -1, and with chosenIndex 3 gives 3.
    val effectiveChosenIndex: Int
        get() = if (hasChosen && chosenIndex > 0) chosenIndex else -1

    // cost grows only by the non-negative part of price, while parkingSum takes the raw value. A
    // price of 200 adds 200 to both; a price of -50 leaves cost unchanged and lowers parkingSum by
    // 50.
    fun addParkingPrice(price: Int) {
        logInfo(orderId.toString() + " addParkingPrice " + price)
        cost += Math.max(price, 0)
        parkingSum += price
    }

    // The result depends only on acceptedAt, which is a val, so it stays the same for the life of
    // this instance.
    fun hasFlag(): Boolean =
        AppUtils.isBitSet(8, acceptedAt)


    // ratio of the order price to the price with the free distance and the multiplier taken out
    val priceMultiplier: Float?
        get() {
            // A positive fixedPrice wins over total, so bonus is ignored whenever a fixed price is
            // set.
            val baseCost = (if (fixedPrice > 0) fixedPrice else total).toDouble()
            var compositeCost = baseCost
            // && binds tighter than ||, so this reads as freeDistance > 0, or freeDistance nonzero
            // (which includes negative) when userPlace is true.
            if (freeDistance > 0 || freeDistance != 0 && userPlace) {
                compositeCost -= freeDistance
            }
            // A multiplier above 1 always divides. A multiplier in (0, 1] divides only for
            // userPlace, and 0 or a negative multiplier never does, which avoids dividing by zero.
            if (multiplier > 1 || multiplier > 0 && userPlace) {
                compositeCost /= multiplier
            }
            // For example, fixedPrice 0, cost 900 and bonus 100 give a base of 1000; freeDistance
            // 200 brings it to 800, and multiplier 1.25 to 640, so the result is 1000 / 640 =
            // 1.5625. When nothing was removed the ratio would be 1, so null is returned instead
            // unless userPlace is true.
            if (compositeCost > 0 && (baseCost > compositeCost || userPlace)) return (baseCost / compositeCost).toFloat()
            return null
        }

    // A null categoryId counts as not special; only the six listed ids return true.
    val isSpecialCategory: Boolean
        get() = categoryId != null && (categoryId == 2 || categoryId == 3 || categoryId == 10 || categoryId == 11 || categoryId == 15 || categoryId == 16)

    // Only a positive bonus is added. Cost 900 with bonus 100 gives 1000, while bonus 0 or -20
    // gives 900.
    val total: Int
        get() = if (bonus > 0) cost + bonus else cost

    // Builds one line of short key=value pairs, each followed by a space, so the result ends with
    // a trailing space. priority appears under the upv key, and quanetroType uses its own
    // toString.
    override fun toString(): String {
        var sb: String = ""
        sb += "id=${orderId}" + " "
        sb += type.name + " "
        sb += "city=${cityId}" + " "
        sb += "upv=${priority}" + " "
        sb += "c=${cost}" + " "
        sb += "cb=${bonus}" + " "
        sb += "p=${paymentTypeFirst}" + " "
        sb += "pb=${paymentTypeSecond}" + " "
        sb += "ta=${tariffAreaId}" + " "
        sb += "tax=${quanetroType}" + " "
        return sb
    }

    // Returning 0 tells Parcel that the flattened order holds no file descriptors.
    override fun describeContents(): Int { return 0 }

    // Folds every field with the usual multiply-by-31 step, and booleans contribute 1231 or 1237,
    // matching java.lang.Boolean.hashCode. userPlace is left out, which still keeps equal orders
    // at equal hashes because equals checks more fields, not fewer.
    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + priority
        result = 31 * result + waitingTime
        result = 31 * result + cityId
        result = 31 * result + tariffAreaId
        result = 31 * result + optionIds.hashCode()
        result = 31 * result + paymentTypeFirst.hashCode()
        result = 31 * result + paymentTypeSecond.hashCode()
        result = 31 * result + cost
        result = 31 * result + bonus
        result = 31 * result + parkingSum
        result = 31 * result + fixedPrice
        result = 31 * result + distance
        result = 31 * result + fixedPrice
        result = 31 * result + rate.hashCode()
        result = 31 * result + discount
        result = 31 * result + surcharge.hashCode()
        result = 31 * result + stops
        result = 31 * result + passengers
        result = 31 * result + luggage
        result = 31 * result + waitTime
        result = 31 * result + contactName.hashCode()
        result = 31 * result + if (hasChild) 1231 else 1237
        result = 31 * result + note.hashCode()
        result = 31 * result + baseFare.hashCode()
        result = 31 * result + multiplier.hashCode()
        result = 31 * result + freeDistance
        result = 31 * result + tipAmount.hashCode()
        result = 31 * result + score.hashCode()
        result = 31 * result + rating
        result = 31 * result + ratio.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + addresses.hashCode()
        result = 31 * result + if (sharedRide) 1231 else 1237
        result = 31 * result + if (urgent) 1231 else 1237
        result = 31 * result + if (scheduled) 1231 else 1237
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + sequence
        result = 31 * result + acceptedAt.hashCode()
        result = 31 * result + zone
        result = 31 * result + chosenIndex
        result = 31 * result + if (hasChosen) 1231 else 1237
        result = 31 * result + quanetroType.hashCode()
        result = 31 * result + (extras?.hashCode() ?: 0)
        result = 31 * result + (driver?.hashCode() ?: 0)
        result = 31 * result + minFare
        result = 31 * result + maxFare
        result = 31 * result + roundTrip
        result = 31 * result + if (cashOnly) 1231 else 1237
        result = 31 * result + (acceptDate?.hashCode() ?: 0)
        result = 31 * result + serverTime.hashCode()
        result = 31 * result + (categoryId ?: 0)
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + if (petFriendly) 1231 else 1237
        result = 31 * result + if (airConditioned) 1231 else 1237
        result = 31 * result + level
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + if (prepaid) 1231 else 1237
        result = 31 * result + version
        result = 31 * result + acceptOrderHash.hashCode()
        result = 31 * result + if (cancelled) 1231 else 1237
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + extraCharge
        result = 31 * result + (route?.hashCode() ?: 0)
        // fixed contribution of a constant component
        result = 31 * result - 1561870181
        // The four init-derived fields are folded in last. Since they come from fields already
        // hashed, they only change the hash when those source fields change.
        result = 31 * result + originalType.hashCode()
        result = 31 * result + (scheduledDate?.hashCode() ?: 0)
        result = 31 * result + costPerMinute
        result = 31 * result + costPerKm
        return result
    }

    // Orders are equal when every field that hashCode uses matches, and userPlace matches too.
    override fun equals(other: Any?): Boolean {
        // Identity shortcut: an order always equals itself without walking any fields.
        if (this === other) return true
        // Order is final, as Kotlin classes are by default, so this check accepts only other Order
        // instances.
        if (other !is Order) return false
        // Double and Float fields use .equals, which treats NaN as equal to NaN and 0.0 as
        // different from -0.0. This matches how their hashCode behaves, so the equals and hashCode
        // contract holds for those values.
        return orderId == other.orderId && type == other.type && status == other.status &&
                date == other.date && priority == other.priority &&
                waitingTime == other.waitingTime && cityId == other.cityId &&
                tariffAreaId == other.tariffAreaId && optionIds == other.optionIds &&
                paymentTypeFirst == other.paymentTypeFirst &&
                paymentTypeSecond == other.paymentTypeSecond && cost == other.cost &&
                bonus == other.bonus && parkingSum == other.parkingSum &&
                fixedPrice == other.fixedPrice && distance == other.distance &&
                rate.equals(other.rate) && discount == other.discount &&
                surcharge.equals(other.surcharge) && stops == other.stops &&
                passengers == other.passengers && luggage == other.luggage &&
                waitTime == other.waitTime && contactName == other.contactName &&
                hasChild == other.hasChild && note == other.note &&
                baseFare.equals(other.baseFare) && multiplier.equals(other.multiplier) &&
                freeDistance == other.freeDistance && tipAmount.equals(other.tipAmount) &&
                score.equals(other.score) && rating == other.rating &&
                ratio.equals(other.ratio) && duration == other.duration &&
                addresses == other.addresses && sharedRide == other.sharedRide &&
                urgent == other.urgent && scheduled == other.scheduled &&
                createdAt == other.createdAt && sequence == other.sequence &&
                acceptedAt == other.acceptedAt && zone == other.zone &&
                chosenIndex == other.chosenIndex && hasChosen == other.hasChosen &&
                quanetroType == other.quanetroType && extras == other.extras &&
                driver == other.driver && minFare == other.minFare &&
                maxFare == other.maxFare && roundTrip == other.roundTrip &&
                cashOnly == other.cashOnly && acceptDate == other.acceptDate &&
                serverTime == other.serverTime && categoryId == other.categoryId &&
                comment == other.comment && petFriendly == other.petFriendly &&
                airConditioned == other.airConditioned && level == other.level &&
                startTime == other.startTime && endTime == other.endTime &&
                prepaid == other.prepaid && version == other.version &&
                acceptOrderHash == other.acceptOrderHash && cancelled == other.cancelled &&
                startDate == other.startDate && endDate == other.endDate &&
                extraCharge == other.extraCharge && route == other.route &&
                originalType == other.originalType && scheduledDate == other.scheduledDate &&
                costPerMinute == other.costPerMinute && costPerKm == other.costPerKm &&
                userPlace == other.userPlace
    }

    // Any reader must consume values in exactly this sequence and with these types. Adding,
    // removing or reordering a line here shifts every later value for that reader.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orderId)
        // The type is stored as its name string, so a reader has to resolve it by name, and
        // renaming a type changes what gets written.
        dest.writeString(type.name)
        dest.writeParcelable(status, flags)
        // Calendar is Serializable, so it travels through Java serialization rather than as raw
        // millis.
        dest.writeSerializable(date)
        dest.writeInt(priority)
        dest.writeInt(waitingTime)
        dest.writeInt(cityId)
        dest.writeInt(tariffAreaId)
        // A count comes first so the reader knows how many ints follow. Each Number is narrowed
        // with toInt(), so a Long or Double id above the Int range or with a fraction does not
        // survive the round trip.
        dest.writeInt(optionIds.size)
        for (id in optionIds) dest.writeInt(id.toInt())
        dest.writeParcelable(paymentTypeFirst, flags)
        dest.writeParcelable(paymentTypeSecond, flags)
        dest.writeInt(cost)
        dest.writeInt(bonus)
        dest.writeInt(parkingSum)
        dest.writeInt(fixedPrice)
        dest.writeInt(distance)
        dest.writeDouble(rate)
        dest.writeInt(discount)
        dest.writeDouble(surcharge)
        dest.writeInt(stops)
        dest.writeInt(passengers)
        dest.writeInt(luggage)
        dest.writeInt(waitTime)
        dest.writeString(contactName)
        dest.writeInt(if (hasChild) 1 else 0)
        dest.writeString(note)
        dest.writeDouble(baseFare)
        dest.writeDouble(multiplier)
        dest.writeInt(freeDistance)
        dest.writeDouble(tipAmount)
        dest.writeFloat(score)
        dest.writeInt(rating)
        dest.writeDouble(ratio)
        dest.writeLong(duration)
        // The count comes first, then each address through writeParcelable, which also records the
        // address's class name.
        dest.writeInt(addresses.size)
        for (o in addresses) dest.writeParcelable(o, flags)
        dest.writeInt(if (sharedRide) 1 else 0)
        dest.writeInt(if (urgent) 1 else 0)
        dest.writeInt(if (scheduled) 1 else 0)
        dest.writeLong(createdAt)
        dest.writeInt(sequence)
        dest.writeLong(acceptedAt)
        dest.writeInt(zone)
        dest.writeInt(chosenIndex)
        dest.writeInt(if (hasChosen) 1 else 0)
        // Written inline with no presence marker, since quanetroType is never null.
        quanetroType.writeToParcel(dest, flags)
        // writeParcelable accepts null and writes a null marker, so extras needs no separate
        // presence flag.
        dest.writeParcelable(extras, flags)
        // Nullable objects written with their own writeToParcel need an explicit 1/0 flag first.
        // The reader checks that flag before parsing the body.
        if (driver == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            driver.writeToParcel(dest, flags)
        }
        dest.writeInt(minFare)
        dest.writeInt(maxFare)
        dest.writeInt(roundTrip)
        dest.writeInt(if (cashOnly) 1 else 0)
        // writeSerializable accepts null, so a missing acceptDate needs no extra flag.
        dest.writeSerializable(acceptDate)
        dest.writeLong(serverTime)
        // The 1/0 flag lets the reader tell a null category apart from a real id. The plain
        // writeInt on the next branch compiles because categoryId is a val and gets smart-cast.
        if (categoryId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(categoryId)
        }
        // writeString accepts null, so the comment may be absent.
        dest.writeString(comment)
        dest.writeInt(if (petFriendly) 1 else 0)
        dest.writeInt(if (airConditioned) 1 else 0)
        dest.writeInt(level)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeInt(if (prepaid) 1 else 0)
        dest.writeInt(version)
        dest.writeString(acceptOrderHash)
        dest.writeInt(if (cancelled) 1 else 0)
        dest.writeSerializable(startDate)
        dest.writeSerializable(endDate)
        dest.writeInt(extraCharge)
        // Uses the same presence-flag pattern as driver, because route is written through its own
        // writeToParcel.
        if (route == null) dest.writeInt(0) else {
            dest.writeInt(1)
            route.writeToParcel(dest, flags)
        }
        // userPlace is the last value written, so a reader finishes here.
        dest.writeInt(if (userPlace) 1 else 0)
    }
    companion object {
        @JvmField
        val CREATOR:
                Parcelable.Creator<Order> = MessageParcelCreator(11) as Parcelable.Creator<Order>

        /**
         * Every order log line goes through MiscUtils.logger under the fixed tag OrderModel.
         */
        @JvmStatic
        fun logInfo(string: String) { MiscUtils.logger.log("OrderModel", string) }

        /**
         * An alias of logInfo with the same tag and output.
         */
        @JvmStatic
        fun log(string: String) = logInfo(string)

        /**
         * Also an alias of logInfo: events are not told apart from info lines in the output.
         */
        @JvmStatic
        fun logEvent(string: String) = logInfo(string)
    }
}
