package app.di

import android.content.Context
import pult.alerts.ApWindowController
import app.driver.settings.RadiusSettingsController as ApSettingsHolder
import app.driver.DriverBalanceHolder as DriverBalanceHelper
import app.common.WorkEventCoordinator
import app.driver.track.OrderTimerHelper as DriverWorkController
import api.response.ScopedEventSource as PultApiRepositoryEvents
import app.bankcard.LogoutManager as LogoutInteractor
import app.coroutine3.OrderSyncer as MessagesProcessor
import app.sync.SyncManager as NewMotivationHelper
import app.orders.ExecutingOrdersHelper
import app.order2.OrdersRepository
import app.pritenia.PriteNiaHelper
import app.orders2.PoolLoaders as OrdersPoolUtils
import app.orders2.OrdersPoolLoader as PoolIlsOrdersLoader
import app.settings4.AccelerationOfferSettings as OrdersPref
import app.orders4.WorkRepository
import app.coroutine.PultSettings
import app.coroutine.SettingsProviderFactory as SettingsSwitchingProvider
import app.chat.OrderTimerHelper as GruzOrderTimerHelper
import app.work.WorkSettingsProvider
import app.settings2.SettingsApplier as WorkSettingsSaver
import app.order.OrderStatusHelper

/**
 * The parameters keep their concrete types, but each is stored as h7.b_2, so only get() on each
 * one is ever used.
 */
class HomeScreenProvider(
  contextProvider: ContextProvider,
  eventSourceProvider: h7.b_2,
  settingsApplierProvider: WorkSettingsProvider,
  messagesProcessorProvider: h7.b_2,
  gruzOrderTimerProvider: h7.b_2,
  executingOrdersProvider: h7.b_2,
  driverBalanceProvider: h7.b_2,
  poolIlsOrdersProvider: h7.b_2,
  driverWorkControllerProvider: h7.b_2,
  ordersPoolUtilsProvider: SettingsSwitchingProvider,
  ordersRepositoryProvider: h7.b_2,
  ordersPrefProvider: PrefsProvider,
  workRepositoryProvider: h7.b_2,
  newMotivationProvider: h7.b_2,
  workStatusProvider: h7.b_2,
  priteNiaProvider: h7.b_2,
  logoutProvider: h7.b_2,
  apWindowProvider: h7.b_2,
  apSettingsProvider: h7.b_2,
  pultSettingsProvider: h7.b_2,
) : h7.b_2 {
  /**
   * The fields mirror the constructor parameters one for one. The casts in get() rely on each
   * field holding the provider for the type named beside it.
   */
  val contextProvider: h7.b_2 = contextProvider
  val eventSourceProvider: h7.b_2 = eventSourceProvider
  val settingsApplierProvider: h7.b_2 = settingsApplierProvider
  val messagesProcessorProvider: h7.b_2 = messagesProcessorProvider
  val gruzOrderTimerProvider: h7.b_2 = gruzOrderTimerProvider
  val executingOrdersProvider: h7.b_2 = executingOrdersProvider
  val driverBalanceProvider: h7.b_2 = driverBalanceProvider
  val poolIlsOrdersProvider: h7.b_2 = poolIlsOrdersProvider
  val driverWorkControllerProvider: h7.b_2 = driverWorkControllerProvider
  @Suppress("UNCHECKED_CAST")
  val ordersPoolUtilsProvider: h7.b_2 = ordersPoolUtilsProvider as h7.b_2
  val ordersRepositoryProvider: h7.b_2 = ordersRepositoryProvider
  val ordersPrefProvider: h7.b_2 = ordersPrefProvider
  val workRepositoryProvider: h7.b_2 = workRepositoryProvider
  val newMotivationProvider: h7.b_2 = newMotivationProvider
  val workStatusProvider: h7.b_2 = workStatusProvider
  val priteNiaProvider: h7.b_2 = priteNiaProvider
  val logoutProvider: h7.b_2 = logoutProvider
  val apWindowProvider: h7.b_2 = apWindowProvider
  val apSettingsProvider: h7.b_2 = apSettingsProvider
  val pultSettingsProvider: h7.b_2 = pultSettingsProvider

  /**
   * Resolves all twenty dependencies, in order, on every call and returns a new
   * WorkEventCoordinator each time. If any provider yields the wrong type, a ClassCastException is
   * thrown before the coordinator is built. Nothing is constructed in that case, and the earlier
   * get() calls have already run.
   */
  override fun get(): Any {
    val context = contextProvider.get() as Context
    val pultApiRepositoryEvents = eventSourceProvider.get() as PultApiRepositoryEvents
    val workSettingsSaver = settingsApplierProvider.get() as WorkSettingsSaver
    val messagesProcessor = messagesProcessorProvider.get() as MessagesProcessor
    val gruzOrderTimerHelper = gruzOrderTimerProvider.get() as GruzOrderTimerHelper
    val executingOrdersHelper = executingOrdersProvider.get() as ExecutingOrdersHelper
    val driverBalanceHelper = driverBalanceProvider.get() as DriverBalanceHelper
    val poolIlsOrdersLoader = poolIlsOrdersProvider.get() as PoolIlsOrdersLoader
    val driverWorkController = driverWorkControllerProvider.get() as DriverWorkController
    val ordersPoolUtils = ordersPoolUtilsProvider.get() as OrdersPoolUtils
    val ordersRepository = ordersRepositoryProvider.get() as OrdersRepository
    val ordersPref = ordersPrefProvider.get() as OrdersPref
    val workRepository = workRepositoryProvider.get() as WorkRepository
    val newMotivationHelper = newMotivationProvider.get() as NewMotivationHelper
    val workStatusHelper = workStatusProvider.get() as OrderStatusHelper
    val priteNiaHelper = priteNiaProvider.get() as PriteNiaHelper
    val logoutInteractor = logoutProvider.get() as LogoutInteractor
    val apWindowController = apWindowProvider.get() as ApWindowController
    val apSettingsHolder = apSettingsProvider.get() as ApSettingsHolder
    val pultSettings = pultSettingsProvider.get() as PultSettings
    // The arguments are positional. Their order must match the WorkEventCoordinator constructor
    // exactly. Swapping two that share a type would compile but wire the wrong dependency.
    return WorkEventCoordinator(
      context,
      pultApiRepositoryEvents,
      workSettingsSaver,
      messagesProcessor,
      gruzOrderTimerHelper,
      executingOrdersHelper,
      driverBalanceHelper,
      poolIlsOrdersLoader,
      driverWorkController,
      ordersPoolUtils,
      ordersRepository,
      ordersPref,
      workRepository,
      newMotivationHelper,
      workStatusHelper,
      priteNiaHelper,
      logoutInteractor,
      apWindowController,
      apSettingsHolder,
      pultSettings,
    )
  }
}
