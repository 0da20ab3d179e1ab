package app.form

import app.di3.DeviceUtils
import app.maps.util.AppType

/**
 * Features the settings turn on per service (app type). Without loaded settings no service has
 * them.
 */
object CityFeatures {

    /** The services whose drivers change their car through the car menu (settings' car_menu_cities). */
    val carMenuCities: Set<AppType>
        get() = DeviceUtils.instance?.settingsOrDefault?.carMenuCities
            ?.map { AppType.findOrDefault(AppType.UNKNOWN, it) }
            ?.filter { it != AppType.UNKNOWN }
            ?.toSet()
            ?: emptySet()
}
