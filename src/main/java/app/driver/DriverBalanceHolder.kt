/*
 * Keeps the driver's balance in two places: stored in AppSettings under "DRIVER_BALANCE" and
 * mirrored in balanceFlow. saveBalance writes storage first and then emits on the IO scope through
 * PresenterCoroutine kind 0, while clear resets both places.
 */
package app.driver

import app.util.CoroutineContexts
import app.orders4.BalanceService
import app.settings.AppSettings
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DriverBalanceHolder(val driverRepository: BalanceService) {
    var balanceJob: Job? = null
    val scope: CoroutineScope = CoroutineScope(CoroutineContexts.forDispatcher(Dispatchers.IO) + BalanceExceptionHandler(CoroutineExceptionHandler.Key))
    var lastUpdate: Long = -1L

    /**
     * Seeded from storage, so observers see the last saved balance before any save this session; 0
     * when nothing is stored.
     */
    val balanceFlow: MutableStateFlow<Int> = MutableStateFlow(AppSettings.getInt("DRIVER_BALANCE", 0))

    fun getBalance(): Int {
        return balanceFlow.value.toInt()
    }

    fun saveBalance(balance: Int) {
        AppSettings.setInt(balance, "DRIVER_BALANCE")
        // The emit runs in a launched coroutine, so getBalance called right after saveBalance can
        // still return the previous value.
        scope.launch { PresenterCoroutine(this@DriverBalanceHolder, balance, 0).invoke(this) }
    }

    /** Forgets the balance on logout: the stored value is removed and the flow falls back to 0. */
    suspend fun clear() {
        balanceJob?.cancel()
        lastUpdate = -1L
        AppSettings.remove("DRIVER_BALANCE")
        balanceFlow.emit(0)
    }
}
