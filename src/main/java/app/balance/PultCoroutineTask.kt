package app.balance

import android.content.Intent
import app.barriers.BarriersViewModel
import app.di.AppComponentHolder
import app.geo2.LatLngPoint
import app.logging.Logger2
import app.order2.OrdersRepository
import app.places.MapSearchRepository
import app.rating.service.RatingService
import app.repository.NetworkRepository
import app.state2.SuccessResponse
import app.utils.AppUtils
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity
import kotlin.coroutines.Continuation

/**
 * Runs one of several suspend blocks, selected by [kind], on [target] and [argument]. The
 * continuation parameter keeps the callers' constructor signatures; the continuation is supplied
 * when the block is invoked. A target or argument of the wrong type for the kind throws
 * ClassCastException.
 */
class PultCoroutineTask(
    private val target: Any?,
    private val argument: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Kind 19: the report of a rooted device or an emulator, with its [message] and the details
     * the two detectors found.
     */
    constructor(
        target: Any?,
        message: String,
        rootDetails: String?,
        emulatorDetails: String?,
        continuation: Continuation<*>?,
        kind: Int,
    ) : this(target, listOf(message, rootDetails, emulatorDetails), continuation, kind)

    /**
     * Kinds 15 and 16: a request with two parameters, kept in that order. Kind 15 loads the
     * rating history dated from the first to the second.
     */
    constructor(
        target: Any?,
        first: Any?,
        second: Any?,
        continuation: Continuation<*>?,
        kind: Int,
    ) : this(target, listOf(first, second), continuation, kind)

    /**
     * Kind 3 looks up the order's address nearest to the point in argument, keeps it on the view
     * model (null when none is close enough) and lists the barriers there.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            19 -> reportUnsafeDevice(argument as List<*>)
            // Kind 0: the order button of the balance group dialog opens the group's order.
            0 -> openGroupOrder(target as BalanceScreen)
            // Kind 16 asks for the driving time and distance from the first point to each of the
            // second's points, in that order.
            16 -> {
                val route = argument as List<*>
                val origin = route[0] as LatLngPoint
                val points = (route[1] as List<*>).map { (it as LatLngPoint).let { p -> geo.GeoPoint(p.latitude, p.longitude) } }
                return (target as NetworkRepository).getDistances(geo.GeoPoint(origin.latitude, origin.longitude), points)
            }
            15 -> {
                val window = argument as List<*>
                return (target as RatingService).loadHistory(window[0] as Date, window[1] as Date)
            }
            // Kind 5 looks up the places at the point in argument (a map search with the blank
            // query, tagged MAP) and returns the parsed answer.
            5 -> return (target as MapSearchRepository).searchPlaces("   ", argument as LatLngPoint, null, 500, 1)
            else -> {
                val viewModel = target as BarriersViewModel
                viewModel.nearestBarrier = viewModel.findNearestBarrier(argument as LatLngPoint)
                viewModel.loadBarriers(argument)
            }
        }
        return Unit
    }

    /**
     * Loads the order of the group [screen] shows (its id is kept in startTimeMillis) and opens
     * its details; nothing opens when the order does not load.
     */
    private suspend fun openGroupOrder(screen: BalanceScreen) {
        val repository = AppComponentHolder.get().ordersRepositoryProvider.get() as OrdersRepository
        val order = repository.getOrder(screen.startTimeMillis) ?: return
        withContext(Dispatchers.Main) {
            screen.context.startActivity(Intent(screen.context, DetailsOrderActivity::class.java).putExtra("EXTRA_ORDER", order))
        }
    }

    /** Sends the message and the details to the server with the device logs' upload. */
    private suspend fun reportUnsafeDevice(report: List<*>) {
        val title = report[0] as String
        val details = report.drop(1).filterNot { (it as String?).isNullOrEmpty() }.joinToString("\n")
        val repository = Logger2.fileLogger?.repository ?: return
        val result = repository.sendLogs(title, details)
        AppUtils.log("DeviceCheck", "report sent: ${result is SuccessResponse}")
    }
}
