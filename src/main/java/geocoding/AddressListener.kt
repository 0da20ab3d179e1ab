package geocoding

import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.annotation.RequiresApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes [continuation] with the first address the geocoder found, or null when it found none or failed. */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class AddressListener(private val continuation: Continuation<Address?>) : Geocoder.GeocodeListener {
    override fun onGeocode(addresses: MutableList<Address>) {
        continuation.resume(addresses.firstOrNull())
    }

    override fun onError(errorMessage: String?) {
        continuation.resume(null)
    }
}
