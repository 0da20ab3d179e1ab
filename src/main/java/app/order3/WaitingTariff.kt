package app.order3

import android.os.Parcel
import android.os.Parcelable

open class WaitingTariff : Parcelable, Cloneable {
    val width: Int
    val height: Int
    val minutes: Int
    val extra: Int
    val weight: Double

    constructor(width: Int, height: Int, minutes: Int, extra: Int, weight: Double) {
        this.width = width
        this.height = height
        this.minutes = minutes
        this.extra = extra
        this.weight = weight
    }

    /**
     * Starts from width. WIDTH switches to height and HEIGHT to minutes, each only when
     * non-negative. Example: width 100, height -1 and extra 20 with WIDTH and addExtra give 120.
     */
    fun addExtra(type: TariffType, addExtra: Boolean): Int {
        var cost = width
        when (type) {
            TariffType.WIDTH -> if (height >= 0) cost = height
            TariffType.HEIGHT -> if (minutes >= 0) cost = minutes
            TariffType.MINUTE -> { }
        }
        if (addExtra) cost += extra
        return cost
    }

    /** The same cost under the name the booking and waiting code ask for it by. */
    fun valueFor(type: TariffType, addExtra: Boolean): Int = addExtra(type, addExtra)

    /** The paid waiting price per minute (the "pwm" a tariff arrives with). */
    val waitingPrice: Double
        get() = weight

    public override fun clone(): Any {
        return WaitingTariff(width, height, minutes, extra, weight)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * extra is not compared, so tariffs that differ only in extra are equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj == null || obj !is WaitingTariff) return false
        val tariff = obj
        return tariff.width == width && tariff.height == height && tariff.minutes == minutes && tariff.weight == weight
    }

    override fun hashCode(): Int {
        val w = if (weight == 0.0) 0 else weight.hashCode()
        return ((width * 31 + height) * 31 + minutes) * 31 + w
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(minutes)
        parcel.writeInt(extra)
        parcel.writeDouble(weight)
    }

    /**
     * With height and minutes at -1 and extra at 0, addExtra always returns width.
     */
    constructor(weight: Double, width: Int) {
        height = -1
        minutes = -1
        this.weight = weight
        this.width = width
        extra = 0
    }

    companion object {
        @JvmField
        val CREATOR: TariffCreator = TariffCreator()
    }
}
