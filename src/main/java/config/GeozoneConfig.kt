package config

import app.driverrating.DriverRatingManager
import app.settings.TypedPreference

/**
 * The rating gate of the geozone screen: geozones are offered only while the driver's AP rating
 * ([current]) is not below the rating the server asks for ([required]). Both are the rating
 * manager's stored values.
 */
object GeozoneConfig {

    /** The driver's AP rating as last stored. */
    val current: TypedPreference
        get() = DriverRatingManager.ratingApFlag

    /** The AP rating below which geozones are switched off. */
    val required: TypedPreference
        get() = DriverRatingManager.disableGeoLessFlag
}
