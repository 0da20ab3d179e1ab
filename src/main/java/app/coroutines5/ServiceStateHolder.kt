package app.coroutines5

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.seltetia.android.pult.service.BaseService
import java.lang.ref.WeakReference

/**
 * Tracks whether the main service runs. [running] is true between the service's onCreate and
 * onDestroy; [service] is the running instance, held weakly so a destroyed service can be freed.
 */
class ServiceStateHolder {

    private val runningState = MutableStateFlow(false)

    val running: StateFlow<Boolean> = runningState.asStateFlow()

    private var serviceRef: WeakReference<BaseService>? = null

    val service: BaseService?
        get() = serviceRef?.get()

    fun onServiceCreated(service: BaseService) {
        serviceRef = WeakReference(service)
        runningState.value = true
    }

    /** Only the instance that is held clears the state, so a late call from an old one is ignored. */
    fun onServiceDestroyed(service: BaseService) {
        if (serviceRef?.get() !== service) return
        serviceRef = null
        runningState.value = false
    }
}
