package app.location

import android.location.Location
import app.dispatch.LocationException
import kotlinx.coroutines.flow.Flow

interface LocationSource {
    /** The last fix this source holds, or null. */
    fun getLocation(): Location?

    /** The last known fix, fetched from the provider when none is held; null when none is known. */
    @Throws(LocationException::class)
    suspend fun awaitLocation(): Location?

    /** Location updates as [config] asks for them, each a fix or the failure that stopped them. */
    @Throws(LocationException::class)
    suspend fun submitOrder(config: LocationRequestConfig): Flow<Result<Location>>

    /** Whether this source can deliver locations on this device. */
    suspend fun awaitLastKnownLocation(): Boolean
}
