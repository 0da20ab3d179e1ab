package requests

import app.orders4.WorkRepository
import kotlinx.coroutines.CoroutineScope

/**
 * One request of the work repository that takes a filter, run inside the caller's coroutine.
 * Kind 14 loads the drivers on the map of the car types in [filter] (all when it is empty).
 */
class RequestCoroutine(val repository: WorkRepository, val filter: Set<Int>, val kind: Int) {
    suspend fun invoke(scope: CoroutineScope): Any = when (kind) {
        14 -> repository.loadDrivers(filter)
        else -> throw IllegalArgumentException("Unknown work request $kind")
    }
}
