package id

import app.geo2.LatLngPoint

class TrackPoint : Cloneable {

    constructor(
        latitude: Double,
         longitude: Double,
         timestamp: Long,
         weighted: Boolean
    ) {
        this.latitude = latitude
        this.longitude = longitude
        this.timestamp = timestamp
        this.weighted = weighted
    }

    /**
     * latitude comes from xCoord and longitude from yCoord; toLocation builds LatLngPoint in the same
     * order.
     */
    constructor(loc: LatLngPoint, timestamp: Long, weighted: Boolean) : this(
        loc.xCoord.toDouble(),
        loc.yCoord.toDouble(),
        timestamp,
        weighted
    )

    var latitude: Double
    var longitude: Double
    var timestamp: Long
    val weighted: Boolean
    var note: String? = null

    // Добаляем необязательный текст в этом поле



    public override fun clone(): TrackPoint {
        // note is not copied, so the clone's note is always null.
        return TrackPoint(latitude, longitude, timestamp, weighted)
    }

    fun toLocation() : LatLngPoint = LatLngPoint(latitude,longitude)

    override fun toString(): String {
        return "$latitude,$longitude $timestamp w=${if (weighted) 1 else 0}"
    }
}
