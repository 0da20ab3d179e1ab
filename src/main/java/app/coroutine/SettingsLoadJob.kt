/*
 * Runs one of four suspending tasks chosen by kind. Each task casts owner to the type it needs and
 * reads value as its number: a delay, a timestamp, an order id or a status.
 * PultSettings.loadSettings runs kind 0 through async and awaits the result as a Boolean. The
 * other kinds return Unit, an Order or the request's result.
 */
package app.coroutine

import app.api.response.TimedResult
import app.common.WorkEventCoordinator
import app.coroutines3.SettingsRequester
import app.order3.Order
import app.dispatch.DispatcherHolder
import app.key.ApiResult
import app.orders4.TcpRequestHandler
import app.servers.RequestType
import quanetro.QuanetroHelper
import quanetro.TimestampEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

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
                // A zero or negative value skips the wait.
                if (value > 0L) {
                    delay(value)
                }
                val repository = s.repository
                val timed: TimedResult = withContext(
                    repository.dispatchers.coroutineContext,
                    { SettingsRequester(repository, true).request() },
                )
                val data = timed.data
                // An ok result with no data counts as a failure but logs nothing.
                if (timed.isOk() && data != null) {
                    s.lastSuccessTime = System.currentTimeMillis()
                    // fromCache false clears the cache-read flag and marks the settings
                    // initialized.
                    s.applySettings(data, false)
                    return true
                }
                if (!timed.isOk()) {
                    s.logger.log("PultSettings", "error ${timed.error}")
                }
                // Once settings are held, a failed load returns false. Before that, it returns the
                // result of a cache read, which is also false if a cache read was already
                // attempted.
                return if (s.isInitialized) false else s.loadFromCache()
            }

            // Emits a timestamp event.
            1 -> {
                val helper = o as QuanetroHelper
                helper.eventFlow.emit(TimestampEvent(value))
                // Returns Unit rather than a Boolean, so loadSettings must never await this kind.
                return Unit
            }

            // Runs a repository call on the repository's context.
            2 -> {
                val holder = o as WorkEventCoordinator
                val repository = holder.ordersRepository
                // The lookup runs on the context of the DispatcherHolder cast from
                // repository.extra; any other type of extra throws ClassCastException.
                val result: Order? = withContext(
                    (repository.extra as DispatcherHolder).coroutineContext,
                    { repository.getOrder(value) },
                )
                return result
            }

            // Requests the order percents log for the given status.
            else -> {
                // Reached by every kind other than 0, 1 and 2, negative values included.
                val repository = o as TcpRequestHandler
                val type = RequestType.GET_ORDER_PERCENTS_LOG
                val params = ApiResult.toRequest(repository, type)
                // The status travels in the request parameters under the key "status".
                params.putLong("status", value)
                return repository.request(type, params)
            }
        }
    }
}
