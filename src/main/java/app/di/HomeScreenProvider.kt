/*
 * Builds a WorkEventCoordinator from twenty dependencies, each fetched from its own provider. The
 * constructor keeps every provider in a Provider<Any?> field. get() asks each one for its object
 * in a fixed order, casts the result to the type the coordinator takes, and passes all twenty on
 * by position. Nothing but the providers is kept between calls, so each get() builds a new
 * coordinator.
 */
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
import javax.inject.Provider

/**
 * The parameters keep their concrete types, but each is stored as Provider<Any?>, so only get() on each
 * one is ever used.
 */
class HomeScreenProvider(
  contextProvider: ContextProvider,
  eventSourceProvider: Provider<Any?>,
  settingsApplierProvider: WorkSettingsProvider,
  messagesProcessorProvider: Provider<Any?>,
  gruzOrderTimerProvider: Provider<Any?>,
  executingOrdersProvider: Provider<Any?>,
  driverBalanceProvider: Provider<Any?>,
  poolIlsOrdersProvider: Provider<Any?>,
  driverWorkControllerProvider: Provider<Any?>,
  ordersPoolUtilsProvider: SettingsSwitchingProvider,
  ordersRepositoryProvider: Provider<Any?>,
  ordersPrefProvider: PrefsProvider,
  workRepositoryProvider: Provider<Any?>,
  newMotivationProvider: Provider<Any?>,
  workStatusProvider: Provider<Any?>,
  priteNiaProvider: Provider<Any?>,
  logoutProvider: Provider<Any?>,
  apWindowProvider: Provider<Any?>,
  apSettingsProvider: Provider<Any?>,
  pultSettingsProvider: Provider<Any?>,
) : Provider<Any?> {
  val contextProvider: Provider<Any?> = contextProvider
  val eventSourceProvider: Provider<Any?> = eventSourceProvider
  val settingsApplierProvider: Provider<Any?> = settingsApplierProvider
  val messagesProcessorProvider: Provider<Any?> = messagesProcessorProvider
  val gruzOrderTimerProvider: Provider<Any?> = gruzOrderTimerProvider
  val executingOrdersProvider: Provider<Any?> = executingOrdersProvider
  val driverBalanceProvider: Provider<Any?> = driverBalanceProvider
  val poolIlsOrdersProvider: Provider<Any?> = poolIlsOrdersProvider
  val driverWorkControllerProvider: Provider<Any?> = driverWorkControllerProvider
  /**
   * Unlike the other parameters, this one needs an explicit cast to fit the field. If the object
   * is not a Provider at runtime, the constructor throws ClassCastException, while a wrong element
   * type only shows up at the cast in get().
   */
  @Suppress("UNCHECKED_CAST")
  val ordersPoolUtilsProvider: Provider<Any?> = ordersPoolUtilsProvider as Provider<Any?>
  val ordersRepositoryProvider: Provider<Any?> = ordersRepositoryProvider
  val ordersPrefProvider: Provider<Any?> = ordersPrefProvider
  val workRepositoryProvider: Provider<Any?> = workRepositoryProvider
  val newMotivationProvider: Provider<Any?> = newMotivationProvider
  val workStatusProvider: Provider<Any?> = workStatusProvider
  val priteNiaProvider: Provider<Any?> = priteNiaProvider
  val logoutProvider: Provider<Any?> = logoutProvider
  val apWindowProvider: Provider<Any?> = apWindowProvider
  val apSettingsProvider: Provider<Any?> = apSettingsProvider
  val pultSettingsProvider: Provider<Any?> = pultSettingsProvider

  /**
   * Calls the twenty providers strictly in declaration order, one get() each. If a result has the
   * wrong type, its cast throws ClassCastException and no coordinator is built, but the providers
   * earlier in the order have already run.
   */
  override fun get(): Any {
    // The ContextProvider yields a Context only when its providerId is 2, since that branch
    // returns its source. With any other id it yields a LaunchController, FilesMapper or
    // DataProvider, and this cast fails.
    val context = contextProvider.get() as Context
    val pultApiRepositoryEvents = eventSourceProvider.get() as PultApiRepositoryEvents
    val workSettingsSaver = settingsApplierProvider.get() as WorkSettingsSaver
    val messagesProcessor = messagesProcessorProvider.get() as MessagesProcessor
    val gruzOrderTimerHelper = gruzOrderTimerProvider.get() as GruzOrderTimerHelper
    val executingOrdersHelper = executingOrdersProvider.get() as ExecutingOrdersHelper
    val driverBalanceHelper = driverBalanceProvider.get() as DriverBalanceHelper
    val poolIlsOrdersLoader = poolIlsOrdersProvider.get() as PoolIlsOrdersLoader
    val driverWorkController = driverWorkControllerProvider.get() as DriverWorkController
    // The result must be an OrdersPoolUtils, the imported alias of PoolLoaders, though the
    // provider itself was passed in as a SettingsSwitchingProvider.
    val ordersPoolUtils = ordersPoolUtilsProvider.get() as OrdersPoolUtils
    val ordersRepository = ordersRepositoryProvider.get() as OrdersRepository
    // ordersPrefProvider is a PrefsProvider, and its result must be an AccelerationOfferSettings,
    // imported here as OrdersPref.
    val ordersPref = ordersPrefProvider.get() as OrdersPref
    val workRepository = workRepositoryProvider.get() as WorkRepository
    val newMotivationHelper = newMotivationProvider.get() as NewMotivationHelper
    val workStatusHelper = workStatusProvider.get() as OrderStatusHelper
    val priteNiaHelper = priteNiaProvider.get() as PriteNiaHelper
    val logoutInteractor = logoutProvider.get() as LogoutInteractor
    val apWindowController = apWindowProvider.get() as ApWindowController
    val apSettingsHolder = apSettingsProvider.get() as ApSettingsHolder
    val pultSettings = pultSettingsProvider.get() as PultSettings
    // The arguments go in by position, in the same order as they were fetched above. Adding or
    // moving a dependency means changing the constructor parameters, the field list, the fetch and
    // this call together.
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
