/*
 * Models one address entry: a map point, a type, the named address parts, optional extra parts,
 * favorite data and delivery data. buildTitle turns the entry into a display line, using spec and
 * isPoiLike to choose between the place name and a street-plus-house string. writeToParcel and
 * CREATOR treat the parcel as one flat sequence: enums go as their names, nested details are
 * written inline, and each nullable composite is preceded by an int flag, 0 for null and 1 for
 * present.
 */
package app.address2

import android.os.Parcel
import android.os.Parcelable
import app.util4.AppHelpers
import app.geo2.LatLngPoint
import app.viewcompat.ViewUtilsCompat

data class AddressEntity constructor(
    val distKm: Double,
    val location: LatLngPoint,
    val itemType: ItemType,
    val itemSubType: String,
    val details: AddressDetails,
    val dopDetails: AddressDetails? = null,
    val itemId: String?,
    val user: String?,
    val idType: String?,
    val buildingId: String? = null,
    val buildingUser: String? = null,
    val rate: Long,
    val dbZone: String? = null,
    val source: PlaceKind,
    val spec: PlaceTag = PlaceTag.NOT_SPECIFIED,
    val favoriteAddressType: FavoriteAddressType = FavoriteAddressType.UNKNOWN,
    val favoriteAddressId: Long = -1,
    val destinationId: Int? = null,
    val note: String? = null,
    /** Additional details, not strictly defined */
    val additionalDetails: Map<String, String>? = null,
    val deliveryData: AddressDeliveryData? = null,
) : Parcelable {

    /**
     * Returns null when there is nothing to show: for CURRENT_GPS_LOCATION, or when both highway
     * and name are empty. shouldTrimName only matters for FAVORITE entries, which keep their name
     * as the title when it is false.
     */
    fun buildTitle(shouldTrimName: Boolean, appHelpers: AppHelpers? = null): String? = with(details) {
        var name = this.name
        val enter = this.enter
        val house = this.house
        val highway = this.highway
        // TELL_TO_DRIVER returns the name as it is, even if empty, before any POI or street logic
        // runs.
        if (spec == PlaceTag.TELL_TO_DRIVER) {
            return name
        } else if (spec == PlaceTag.CURRENT_GPS_LOCATION) {
            return null
        }
        if (name.isNotEmpty() && isPoiLike(shouldTrimName)) {
            return name // POI/subway stations are using names and not addresses (usually)
        }
        // highway wins over name; name is only the fallback street when highway is empty.
        val address = when {
            highway.isNotEmpty() -> highway
            name.isNotEmpty() -> name
            else -> ""
        }
        if (address.isNotEmpty()) {
            // When helpers are given, formatting is left to them; house and enter are passed
            // unchecked, possibly empty.
            if (appHelpers != null) {
                return appHelpers.buildAddressString(address, house,
                    enter
                )
            }
            var bld = ""

            //printing part with building number and entrance number
            if (house.isNotEmpty()) {
                // An entrance is appended only after a house number, so an entrance without a
                // house is dropped.
                bld = "$bld$house"
                if (enter.isNotEmpty()) {
                    bld = "$bld, $enter"
                }
            }
            // Example: highway "Main St", house "36", enter "2" gives "Main St 36, 2"; with house
            // empty it gives just "Main St".
            return if (bld.isNotEmpty()) "$address $bld" else address //print street and building descritor eg Street, 36В
        } else {
            return null
        }
    }

    /** Whether the item is titled by its name rather than by its address */
    fun isPoiLike(shouldTrimName: Boolean): Boolean =
        itemType in arrayOf(ItemType.POI, ItemType.API, ItemType.SUBWAY) ||
                (!shouldTrimName && spec == PlaceTag.FAVORITE)

    /** The location as a geo point (latitude, longitude), as the settings screens keep it. */
    val point: geo.GeoPoint
        get() = geo.GeoPoint(location.latitude, location.longitude)

    fun hasLocation(): Boolean = location.hasLocation()
    /**
     * Despite its name, every caller reads this as "the address has a point on the map" (only such
     * addresses are placed, routed or compared), so it answers that.
     */
    fun isLocationMissing(): Boolean = hasLocation()

    /**
     * Equality compares the same fields that hashCode hashes. user, idType, buildingUser, source and
     * favoriteAddressId are not hashed, so they never affect equality.
     */
    override fun equals(other: Any?): Boolean =
        other is AddressEntity && other.distKm.compareTo(distKm) == 0 &&
                other.location == location && other.itemType == itemType &&
                other.itemSubType == itemSubType && other.details == details &&
                other.dopDetails == dopDetails && other.itemId == itemId &&
                other.buildingId == buildingId && other.rate == rate &&
                other.dbZone == dbZone && other.spec == spec &&
                other.favoriteAddressType == favoriteAddressType &&
                other.destinationId == destinationId && other.note == note &&
                other.additionalDetails == additionalDetails && other.deliveryData == deliveryData

    /**
     * Folds the same fields equals compares, multiplying by 31 at each step. equals checks distKm
     * with compareTo, which like Double's hashCode treats NaN as equal to itself and 0.0 and -0.0
     * as different, so the two stay consistent.
     */
    override fun hashCode(): Int {
        var result = 1
        result = 31 * result + distKm.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + itemType.hashCode()
        result = 31 * result + itemSubType.hashCode()
        result = 31 * result + details.hashCode()
        result = 31 * result + (dopDetails?.hashCode() ?: 0)
        result = 31 * result + (itemId?.hashCode() ?: 0)
        result = 31 * result + (buildingId?.hashCode() ?: 0)
        result = 31 * result + rate.hashCode()
        result = 31 * result + (dbZone?.hashCode() ?: 0)
        result = 31 * result + spec.hashCode()
        result = 31 * result + favoriteAddressType.hashCode()
        // destinationId's own value serves as its hash; null counts as 0, the same as an id of 0.
        result = 31 * result + (destinationId ?: 0)
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (additionalDetails?.hashCode() ?: 0)
        result = 31 * result + (deliveryData?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int = 0
    /**
     * Every write here has a matching read at the same position in CREATOR; adding, removing or
     * reordering a field on one side shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeDouble(distKm)

        // Read back with LatLngPoint's class loader and !!, so location must never be written as null.
        writeParcelable(location, flags)

        // Enums travel as their names and come back through valueOf, which throws
        // IllegalArgumentException for a name the reading side does not know.
        writeString(itemType.name)
        writeString(itemSubType)
        // Written inline with no presence flag because details is non-null; CREATOR reads it
        // straight back with AddressDetails.CREATOR.
        details.writeToParcel(this, flags)

        // The 0/1 flag tells the reader whether a details block follows.
        if (dopDetails == null) {
            writeInt(0)
        } else {
            writeInt(1)
            dopDetails.writeToParcel(this, flags)
        }
        writeString(itemId)
        writeString(user)
        writeString(idType)
        writeString(buildingId)
        writeString(buildingUser)

        writeLong(rate)
        writeString(dbZone)

        writeString(source.name)
        writeString(spec.name)
        writeString(favoriteAddressType.name)
        writeLong(favoriteAddressId)

        // A present id costs two ints, the flag and the value; null costs only the flag.
        if (destinationId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(destinationId)
        }

        writeString(note)

        // Layout is the flag, the entry count, then key and value for each entry in the map's
        // iteration order.
        if (additionalDetails == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(additionalDetails.size)
            additionalDetails.forEach { entry -> writeString(entry.key); writeString(entry.value) }
        }

        if (deliveryData == null) {
            writeInt(0)
        } else {
            writeInt(1)
            deliveryData.writeToParcel(this, flags)
        }
    }


    companion object {
        /**
         * The builders of addresses from order and geocoder answers, as the order parser reaches
         * them.
         */
        @JvmField
        val FACTORY: ViewUtilsCompat.Companion = ViewUtilsCompat

        @JvmField
        val CREATOR = object : Parcelable.Creator<AddressEntity> {
            // The named arguments must stay in parcel order, because Kotlin evaluates arguments in
            // the order they are written, so each read call consumes the next value.
            override fun createFromParcel(parcel: Parcel): AddressEntity = AddressEntity(
                distKm = parcel.readDouble(),
                location = parcel.readParcelable<LatLngPoint>(LatLngPoint::class.java.classLoader)!!,
                itemType = ItemType.valueOf(parcel.readString()!!),
                itemSubType = parcel.readString()!!,
                details = AddressDetails.CREATOR.createFromParcel(parcel),
                dopDetails = if (parcel.readInt() == 0) null else AddressDetails.CREATOR.createFromParcel(parcel),
                itemId = parcel.readString(),
                user = parcel.readString(),
                idType = parcel.readString(),
                buildingId = parcel.readString(),
                buildingUser = parcel.readString(),
                rate = parcel.readLong(),
                dbZone = parcel.readString(),
                source = PlaceKind.valueOf(parcel.readString()!!),
                spec = PlaceTag.valueOf(parcel.readString()!!),
                favoriteAddressType = FavoriteAddressType.valueOf(parcel.readString()!!),
                favoriteAddressId = parcel.readLong(),
                destinationId = if (parcel.readInt() == 0) null else parcel.readInt(),
                note = parcel.readString(),
                additionalDetails = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // A LinkedHashMap sized to the count keeps the entries in the order they were
                    // written.
                    val map = LinkedHashMap<String, String>(size)
                    repeat(size) {
                        // Reading the key in its own statement makes sure it is consumed before
                        // its value, as written.
                        val key = parcel.readString()!!
                        map[key] = parcel.readString()!!
                    }
                    map
                },
                deliveryData = if (parcel.readInt() == 0) null else AddressDeliveryData.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int): Array<AddressEntity?> = arrayOfNulls(size)
        }
    }
}
