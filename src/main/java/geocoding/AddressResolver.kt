package geocoding

import android.content.Context
import android.location.Geocoder
import java.util.Locale

/**
 * Turns map points into street addresses with the platform geocoder, in the device's language.
 * [geocoder] is null on devices that have no geocoding service.
 */
class AddressResolver(context: Context) {
    val geocoder: Geocoder? =
        if (Geocoder.isPresent()) Geocoder(context.applicationContext, Locale.getDefault()) else null
}
