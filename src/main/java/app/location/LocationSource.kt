package app.location

import android.location.Location
import app.dispatch.LocationException

interface LocationSource {
    fun getLocation(): Location?

    @Throws(LocationException::class)
    suspend fun awaitLocation(): Result<Location>

    @Throws(LocationException::class)
    suspend fun submitOrder(config: LocationRequestConfig): Result<Unit>

    /**
     * The Result may hold null when no location is known.
     */
    suspend fun awaitLastKnownLocation(): Result<Location?>
}
