package app.di

import android.content.Context
import api.response.ScopedEventSource
import app.bankcard.LogoutManager
import app.chat.OrderTimerHelper
import app.common.WorkEventCoordinator
import app.coroutine.PultSettings
import app.coroutine3.OrderSyncer
import app.driver.DriverBalanceHolder
import app.driver.settings.RadiusSettingsController
import app.order.OrderStatusHelper
import app.order2.OrdersRepository
import app.orders.ExecutingOrdersHelper
import app.orders2.OrdersPoolLoader
import app.orders2.PoolLoaders
import app.orders4.WorkRepository
import app.pritenia.PriteNiaHelper
import app.settings2.SettingsApplier
import app.settings4.AccelerationOfferSettings
import app.sync.SyncManager
import pult.alerts.ApWindowController
import javax.inject.Provider
import app.driver.track.OrderTimerHelper as TrackOrderTimerHelper

/**
 * Builds a new WorkEventCoordinator on every get from twenty providers, read in the
 * coordinator's constructor order. A provider that yields another type throws ClassCastException.
 */
class BookOrderView(
    private val context: Provider<*>,
    private val events: Provider<*>,
    private val settingsApplier: Provider<*>,
    private val orderSyncer: Provider<*>,
    private val orderTimerHelper: Provider<*>,
    private val executingOrdersHelper: Provider<*>,
    private val driverBalanceHolder: Provider<*>,
    private val ordersPoolLoader: Provider<*>,
    private val trackOrderTimerHelper: Provider<*>,
    private val poolLoaders: Provider<*>,
    private val ordersRepository: Provider<*>,
    private val accelerationOfferSettings: Provider<*>,
    private val workRepository: Provider<*>,
    private val syncManager: Provider<*>,
    private val orderStatusHelper: Provider<*>,
    private val priteNiaHelper: Provider<*>,
    private val logoutManager: Provider<*>,
    private val apWindowController: Provider<*>,
    private val radiusSettingsController: Provider<*>,
    private val pultSettings: Provider<*>,
) : Provider<Any> {

    override fun get(): Any = WorkEventCoordinator(
        context.get() as Context,
        events.get() as ScopedEventSource,
        settingsApplier.get() as SettingsApplier,
        orderSyncer.get() as OrderSyncer,
        orderTimerHelper.get() as OrderTimerHelper,
        executingOrdersHelper.get() as ExecutingOrdersHelper,
        driverBalanceHolder.get() as DriverBalanceHolder,
        ordersPoolLoader.get() as OrdersPoolLoader,
        trackOrderTimerHelper.get() as TrackOrderTimerHelper,
        poolLoaders.get() as PoolLoaders,
        ordersRepository.get() as OrdersRepository,
        accelerationOfferSettings.get() as AccelerationOfferSettings,
        workRepository.get() as WorkRepository,
        syncManager.get() as SyncManager,
        orderStatusHelper.get() as OrderStatusHelper,
        priteNiaHelper.get() as PriteNiaHelper,
        logoutManager.get() as LogoutManager,
        apWindowController.get() as ApWindowController,
        radiusSettingsController.get() as RadiusSettingsController,
        pultSettings.get() as PultSettings
    )
}
