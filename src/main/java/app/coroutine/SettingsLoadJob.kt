package app.coroutine

import app.api.response.TimedResult
import app.holder.ApiRepositoryHolder
import app.repository.OrderLogRepository
import app.requests.RepositoryCallJob
import app.results.CallResult
import app.servers.RequestType
import app.tasks.RepositoryLoadJob
import quanetro.QuanetroHelper
import quanetro.TimestampEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * What value means and which type owner must have depend on kind. A mismatched owner throws
 * ClassCastException at the cast.
 */
class SettingsLoadJob(
    private val kind: Int,
    private val value: Long,
    private val owner: Any,
) : suspend (CoroutineScope) -> Any? {
    override suspend operator fun invoke(scope: CoroutineScope): Any? {
        val o = owner
        when (kind) {
            // Loads the settings from the server; falls back to the cache when that fails.
            0 -> {
                val s = o as PultSettings
                if (value > 0L) {
                    // A zero or negative value skips the wait, so the load starts at once.
                    delay(value)
                }
                val repository = s.repository
                val timed: TimedResult = withContext(
                    repository.scope.coroutineContext,
                    RepositoryLoadJob(repository, true, null, 1),
                )
                val data = timed.data
                if (timed.isOk() && data != null) {
                    s.lastSuccessTime = System.currentTimeMillis()
                    // false marks a server result, which also clears cacheLoading and allows a
                    // later cache read.
                    s.applySettings(data, false)
                    return true
                }
                if (!timed.isOk()) {
                    s.logger.log("PultSettings", "error ${timed.error}")
                }
                // After a failure or an empty result, the cache is read only while no settings
                // were ever applied. Once initialized, the current settings are kept and false is
                // returned.
                return if (s.isInitialized) false else s.loadFromCache()
            }

            // Emits a timestamp event.
            1 -> {
                val helper = o as QuanetroHelper
                helper.events.emit(TimestampEvent(value))
                return Unit
            }

            // Runs a repository call on the repository's context.
            2 -> {
                val holder = o as ApiRepositoryHolder
                val repository = holder.repository
                val result: CallResult = withContext(
                    repository.scope.coroutineContext,
                    RepositoryCallJob(repository, value, 2, null, 1),
                )
                return result.value
            }

            // Requests the order percents log for the given status.
            else -> {
                val repository = o as OrderLogRepository
                val type = RequestType.GET_ORDER_PERCENTS_LOG
                val params = repository.createParams(type)
                params.put("status", value)
                return repository.request(type, params)
            }
        }
    }
}
