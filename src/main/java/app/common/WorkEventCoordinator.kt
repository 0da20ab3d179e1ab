package app.common

import app.logging.CoroutineErrorHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import W7.F_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import android.content.Context
import android.content.Intent
import app.chat.OrderTimerHelper
import app.coroutine.PultSettings
import app.coroutine3.OrderSyncer
import app.data.result.ExtendedStatusResult
import app.driver.DriverBalanceHolder
import app.driver.settings.RadiusSettingsController
import app.driver.track.OrderTimerHelper as TrackOrderTimerHelper
import app.bankcard.LogoutManager
import app.orders.ExecutingOrdersHelper
import app.orders2.PoolLoaders
import app.orders2.OrdersPoolLoader
import app.order.OrderStatusHelper
import app.order2.OrdersRepository
import app.order3.Order
import app.orders4.WorkRepository
import app.pritenia.PriteNiaHelper
import app.settings2.SettingsApplier
import app.settings4.AccelerationOfferSettings
import app.sound.ActionPayload
import app.sound.SoundPlayer
import app.sound.AnalyticsEvent
import app.support.TaggedAdapter
import app.sync.SyncManager
import api.response.ScopedEventSource
import pult.alerts.ApWindowController
import state.UnreadMessagesCounter
import java.util.ArrayList
import java.util.LinkedList
import stats.StatisticsLoader
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog

class WorkEventCoordinator(
    val context: Context, val pultApiRepositoryEvents: ScopedEventSource, val workSettingsSaver: SettingsApplier,
    val messagesProcessor: OrderSyncer, val gruzOrderTimerHelper: OrderTimerHelper, val executingOrdersHelper: ExecutingOrdersHelper,
    val driverBalanceHelper: DriverBalanceHolder, val poolILSOrdersLoader: OrdersPoolLoader, val driverWorkController: TrackOrderTimerHelper,
    val ordersPoolUtils: PoolLoaders, val ordersRepository: OrdersRepository, val ordersPref: AccelerationOfferSettings,
    val workRepository: WorkRepository, val newMotivationHelper: SyncManager, val workStatusHelper: OrderStatusHelper,
    val priteNiaHelper: PriteNiaHelper, val logoutInteractor: LogoutManager, val apWindowController: ApWindowController,
    val apSettingsHolder: RadiusSettingsController, val pultSettings: PultSettings
) {
    var job: Job? = null
    /**
     * Background scope for response handling; exceptions thrown by its tasks are routed to
     * CoroutineErrorHandler.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineErrorHandler(CoroutineExceptionHandler))
    val mainScope: CoroutineScope = MainScope()
    /** Receives the server's status event notices (EventPayload, EventPayload2) from the dispatcher. */
    val statusWatcher: StatusWatcher = StatusWatcher()
    /** Reloads the statistics after a closed ride; at most one load runs at a time. */
    val statisticsLoader: StatisticsLoader = StatisticsLoader(workRepository)
    /** Scope of the ILS orders loads that server notices start; at most one runs at a time. */
    val ilsScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineErrorHandler(CoroutineExceptionHandler))
    var ilsOrdersJob: Job? = null
    /** The unread messages count that the server reports, which the messages badges show. */
    val badgeCounter: UnreadMessagesCounter
        get() = UnreadMessagesCounter.instance
    val handledResponses: TaggedAdapter = TaggedAdapter(22)

    /** The stream of the API repositories' results that this watcher handles. */
    val bus: ScopedEventSource
        get() = pultApiRepositoryEvents

    fun handleResponse(response: ExtendedStatusResult) {
        // The identity hash, not equals(), is the key, so the same response object delivered twice
        // runs once, while equal but distinct objects each run.
        val identityHashCode = System.identityHashCode(response)
        // Skip responses whose identity hash was already handled
        val contains = synchronized(handledResponses.target as LinkedList<*>) {
            // The check and the record happen under the list's own lock, so the two chains that
            // both hand on a pushed message can't both pass it; a later call with this same object
            // returns early.
            ArrayList<Any?>(handledResponses.target as LinkedList<*>).contains(identityHashCode)
                .also { if (!it) handledResponses.addRecentItem(identityHashCode) }
        }
        if (contains) {
            return
        }
        // Handling runs on the background scope; this method returns before the response is
        // processed.
        F_2.h(scope, null, null, MessageDispatchLambda(this, response, 3), 3)
    }

    companion object {
        @JvmStatic
        fun showAccelerationAcceptedByClient(coordinator: WorkEventCoordinator, orderId: Long) {
            val context = coordinator.context
            val intent = Intent(context, DialogWrapper::class.java)
                .putExtra("EXTRA_TYPE", "TYPE_ACCELERATION_ACCEPTED_BY_CLIENT")
                .putExtra("EXTRA_ORDER_ID_LONG", orderId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun showPoolOrder(coordinator: WorkEventCoordinator, order: Order) {
            val context = coordinator.context
            val intent = Intent(context, PoolOrderViewerDialog::class.java)
                .putExtra("EXTRA_ORDER", order)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            SoundPlayer.play(AnalyticsEvent.NOTIFICATION2, ActionPayload.SHORT)
        }
    }
}
