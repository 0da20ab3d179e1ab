package rating

import app.driverrating.DriverLevel
import app.driverrating.DriverRatingManager

/** The driver's rank on the profile screen. */
object DriverRating {

    /** The code of the driver's level, or -1 while the level is not known. */
    val rank: Int
        get() = DriverRatingManager.ratingLevel.let { if (it == DriverLevel.UNDEFINED) -1 else it.code }
}
