package app.geo2

import android.os.Parcel
import android.os.Parcelable

data class LatLngPoint(val xCoord: Double, val yCoord: Double) : Parcelable {
    /** The latitude, which is the x coordinate. */
    val latitude: Double
        get() = xCoord

    /** The longitude, which is the y coordinate. */
    val longitude: Double
        get() = yCoord

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean = (
            if (other is LatLngPoint) other.xCoord == xCoord && other.yCoord == yCoord else false
            )


    override fun hashCode(): Int {
        // Folds the 64-bit pattern into 32 bits by XORing its high and low halves, the same way
        // java.lang.Double.hashCode does.
        fun Double.hash32(): Int {
            val result = toBits()
            return result.xor(result.ushr(32)).toInt()
        }
        return xCoord.hash32() * 31 + yCoord.hash32()
    }

    override fun toString() = "$xCoord,$yCoord"

    /** Whether this is a real position; [ORIGIN] stands for none. */
    fun hasLocation(): Boolean = this != ORIGIN

    /**
     * Writes x then y; createFromParcel must read them back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeDouble(xCoord)
            writeDouble(yCoord)
        }
    }

    companion object {
        val ORIGIN = LatLngPoint(0.0, 0.0)

        @JvmField
        val CREATOR: Parcelable.Creator<LatLngPoint> = object : Parcelable.Creator<LatLngPoint> {
            override fun createFromParcel(parcel: Parcel): LatLngPoint {
                val x = parcel.readDouble()
                val y = parcel.readDouble()

                return LatLngPoint(x, y)
            }

            override fun newArray(size: Int): Array<LatLngPoint?> = arrayOfNulls(size)
        }

        /**
         * Called without an argument, it returns an equal copy.
         */
        fun LatLngPoint.withX(newX: Double = xCoord) = LatLngPoint(newX, yCoord)
    }
}
