package service

import android.content.Context
import android.os.Handler
import app.coroutine3.MultiSuspendLambda
import app.orders4.PaidShiftsRepository
import app.servers.RequestType
import app.key.ApiResult
import app.util4.ErrorMessageMapper
import app.util4.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shifts.ShiftLoaded
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Loads the driver's paid shifts in the background ([MultiSuspendLambda] kind 3), one load at a
 * time, and hands a loaded list on as event 5 through [eventSender] (kind 4).
 */
class ShiftService(
    @JvmField val shiftHelper: ShiftLoader,
    @JvmField val eventSender: EventSender,
) {
    /** Set while a load runs, so that a second start is dropped. */
    @JvmField
    val isLoading = AtomicBoolean(false)

    private var loadJob: Job? = null

    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun setJob(job: Job?) {
        loadJob = job
    }

    /** Starts a load of the shifts unless one is already running. */
    fun load(context: Context) {
        if (!isLoading.compareAndSet(false, true)) return
        setJob(scope.launch(block = MultiSuspendLambda(this, context, 3)))
    }

    /** Sends GET_PAID_SHIFTS through the paid shifts repository. */
    class ShiftLoader(
        private val repository: PaidShiftsRepository,
        private val apiErrorUtils: ErrorMessageMapper,
    ) {
        /**
         * A successful answer comes back as [ShiftLoaded]; on failure the server's message, or the
         * default one, is shown in [context] and the failed result is returned.
         */
        suspend fun load(context: Context): Any {
            val result = withContext(repository.dispatchers.io) {
                val type = RequestType.GET_PAID_SHIFTS
                repository.request(type, ApiResult.toRequest(repository, type))
            }
            if (result.isOk) {
                return ShiftLoaded(listOfNotNull(result.response))
            }
            val error = result.error
            Toaster.show(
                context,
                error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage(),
            )
            return result
        }
    }

    /** Posts events to [handler]: the code as the message's what, the data as its obj. */
    class EventSender(private val handler: Handler) {
        fun send(code: Int, data: Any?, arg: Int) {
            handler.sendMessage(handler.obtainMessage(code, arg, 0, data))
        }
    }

    companion object {
        /** Sends the loaded shifts on as event 5 on the main thread (kind 4). */
        @JvmStatic
        fun handleResult(service: ShiftService, data: List<*>) {
            service.scope.launch(block = MultiSuspendLambda(service, data))
        }
    }
}
