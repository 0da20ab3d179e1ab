package stats

import app.data.result.ExtendedStatusResult
import app.orders4.WorkRepository
import app.servers.RequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Loads the driver's statistics (LOAD_STATISTICS) through the work repository and keeps the last answer in
 * [statistics]. At most one load runs at a time: callers check [job] before launching a StatisticsLoadTask.
 */
class StatisticsLoader(private val repository: WorkRepository) {
    var job: Job? = null
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutableStatistics = MutableStateFlow<ExtendedStatusResult?>(null)
    val statistics: StateFlow<ExtendedStatusResult?> = mutableStatistics.asStateFlow()

    suspend fun load() {
        val type = RequestType.LOAD_STATISTICS
        mutableStatistics.value = repository.requestWithDefaults(type, repository.toRequest(type))
    }
}
