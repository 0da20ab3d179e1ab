package loaders

import app.api.response.DriverInfoResponse2
import app.driver.DriverBalanceHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Reloads the driver's balance into [holder]: the driver profile is requested again and, when it
 * comes back, its balance is saved (and so published on the holder's balance flow) and the time of
 * the load is kept in [DriverBalanceHolder.lastUpdate]. The profile screen starts it (kind 6) in
 * the holder's own scope; [parent] is the coroutine it was started from, if any.
 */
class LoadTask(
    private val holder: DriverBalanceHolder,
    private val parent: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = holder.driverRepository.runBalanceJob(false)
        if (result is DriverInfoResponse2 && result.isOk()) {
            holder.lastUpdate = System.currentTimeMillis()
            holder.saveBalance(result.driverInfo.balance)
        }
    }
}
