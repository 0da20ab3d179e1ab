package support

import android.location.Geocoder
import android.os.Build
import androidx.annotation.RequiresApi

/** The asynchronous geocoder lookup of API 33, asked for one address as the older blocking call is. */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object GeocoderCompat {
    @JvmStatic
    fun getFromLocation(geocoder: Geocoder, latitude: Double, longitude: Double, listener: Geocoder.GeocodeListener) {
        geocoder.getFromLocation(latitude, longitude, 1, listener)
    }
}
