/*
 * Turns the Geocoder listener callbacks into a single resume of a suspended coroutine, yielding
 * the first address or null.
 */
package geocode

import android.location.Address
import android.location.Geocoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GeocodeCallback(
    private val continuation: Continuation<Address?>
) : Geocoder.GeocodeListener {
    override fun onGeocode(addresses: MutableList<Address>) {
        continuation.resume(addresses.firstOrNull())
    }

    override fun onError(errorMessage: String?) {
        // An error resumes with null, the same result as an empty address list.
        continuation.resume(null)
    }
}
