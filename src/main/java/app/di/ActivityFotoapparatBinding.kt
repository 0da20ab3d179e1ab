package app.di

import android.app.Application
import android.content.Context
import app.barriers.BarriersViewModel
import app.coroutine.PultSettings
import app.driver.track.OrderTimerHelper
import app.location4.LocationTracker
import app.notification.AppNotificationBuilder
import app.notification.AppNotificationManager
import app.order.OrderStatusHelper
import app.orders.ExecutingOrdersHelper
import app.orders4.InterviewRepository
import app.places.MapSearchRepository
import app.pritenia.PriteNiaHelper
import app.repository.NetworkRepository
import app.settings4.ShiftSettings
import app.util4.ErrorMessageMapper
import parking.ParkingRepository
import pult.alerts.StatusNoticeController
import javax.inject.Provider

/**
 * Builds the object picked by kind from ten providers, read first to tenth in that object's
 * constructor order: kind 0 the driver-track OrderTimerHelper, any other kind a BarriersViewModel.
 * Each call builds a new instance.
 */
class ActivityFotoapparatBinding(
    private val first: Provider<*>,
    private val second: Provider<*>,
    private val third: Provider<*>,
    private val fourth: Provider<*>,
    private val fifth: Provider<*>,
    private val sixth: Provider<*>,
    private val seventh: Provider<*>,
    private val eighth: Provider<*>,
    private val ninth: Provider<*>,
    private val tenth: Provider<*>,
    private val kind: Int,
) : Provider<Any> {

    override fun get(): Any = when (kind) {
        0 -> OrderTimerHelper(
            first.get() as Context,
            second.get() as StatusNoticeController,
            third.get() as NetworkRepository,
            fourth.get() as ShiftSettings,
            fifth.get() as PriteNiaHelper,
            sixth.get() as OrderStatusHelper,
            seventh.get() as ExecutingOrdersHelper,
            eighth.get() as InterviewRepository,
            ninth.get() as LocationTracker,
            tenth.get() as PultSettings
        )
        else -> BarriersViewModel(
            first.get() as Application,
            second.get() as ParkingRepository,
            third.get() as MapSearchRepository,
            fourth.get() as InterviewRepository,
            fifth.get() as LocationTracker,
            sixth.get() as AppNotificationManager,
            seventh.get() as AppNotificationBuilder,
            eighth.get() as ErrorMessageMapper,
            ninth.get() as ExecutingOrdersHelper,
            tenth.get() as ShiftSettings
        )
    }
}
