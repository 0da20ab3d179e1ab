package app.di

import app.util4.ErrorMessageMapper as ApiErrorUtils
import app.core.CoreProvider
import app.response.ApiClient as CryptoRepository
import app.ui.binding.PreferencesStore as DataProvider
import app.download.FileDownloader
import app.driverprofile2.DriverProfileViewModel as DriverInfoInteractor
import crypto.UtNetworkCrypto as EncryptionManager
import app.chat.api.ChatSyncClient as FilesMapper
import app.chat.api.ChatApi as FilesRepository
import upload.DriverImageRepository as GruzRepository
import app.network2.NetworkClient2 as HttpClient
import app.logging.Logger
import app.maps.util.AppHelpers as DataModule
import app.notification.AppNotificationBuilder
import app.orders.ExecutingOrdersHelper
import app.orders4.BalanceService as DriverInfoRepository
import app.notification.AppNotificationManager as StringResources
import app.prefs.RecaptchaPrefs as SecurePrefs
import app.coroutine.PultSettings
import media2.MediaCache as FilesStorage
import app.chat.OrderTimerHelper as GruzOrderTimerHelper

/**
 * get() builds the object picked by providerId. Each id expects different types in the four
 * provider fields, so the constructor used must match the id.
 */
class SwitchProviderA : h7.b_2 {
  val providerId: Int
  val provider3: h7.b_2
  val provider1: h7.b_2
  val provider2: h7.b_2
  val provider4: h7.b_2

  /**
   * Takes providerId as given. Only this constructor can reach ids 2 and above, which get() needs
   * for FilesRepository and EncryptionManager.
   */
  constructor(
    module: DataModule,
    provider1: h7.b_2,
    provider2: h7.b_2,
    provider3: h7.b_2,
    provider4: h7.b_2,
    providerId: Int,
  ) {
    this.providerId = providerId
    this.provider1 = provider1
    this.provider2 = provider2
    this.provider3 = provider3
    this.provider4 = provider4
  }

  /**
   * Fixes providerId at 1. provider3 must be a PrefsProvider, because branch 1 casts it to one.
   */
  constructor(
    provider1: h7.b_2,
    provider2: h7.b_2,
    provider3: PrefsProvider,
    provider4: CoreProvider,
  ) {
    providerId = 1
    this.provider1 = provider1
    this.provider2 = provider2
    this.provider3 = provider3
    this.provider4 = provider4
  }

  /**
   * Fixes providerId at 0. provider3 must be a CoreProvider for the cast in branch 0.
   */
  constructor(
    provider3: CoreProvider,
    provider1: CoreProvider,
    provider2: h7.b_2,
    provider4: h7.b_2,
  ) {
    providerId = 0
    this.provider3 = provider3
    this.provider1 = provider1
    this.provider2 = provider2
    this.provider4 = provider4
  }

  /**
   * Each call builds a new instance. A provider that returns the wrong type throws
   * ClassCastException here, not at construction.
   */
  override fun get(): Any =
    when (providerId) {
      0 -> {
        val repository = (provider3 as CoreProvider).get() as GruzRepository
        val apiErrorUtils = provider1.get() as ApiErrorUtils
        val executingOrdersHelper = provider2.get() as ExecutingOrdersHelper
        val pultSettings = provider4.get() as PultSettings
        GruzOrderTimerHelper(repository, apiErrorUtils, executingOrdersHelper, pultSettings)
      }

      1 -> {
        val driverInfoRepository = provider1.get() as DriverInfoRepository
        val stringResources = provider2.get() as StringResources
        val notificationBuilder = (provider3 as PrefsProvider).get() as AppNotificationBuilder
        val apiErrorUtils = provider4.get() as ApiErrorUtils
        DriverInfoInteractor(driverInfoRepository, stringResources, notificationBuilder, apiErrorUtils)
      }

      // Id 2 needs provider3 to be a ContextProvider and provider4 a CoreProvider. Any other
      // pairing fails the casts.
      2 -> {
        val httpClient = provider1.get() as HttpClient
        val fileDownloader = provider2.get() as FileDownloader
        val mapper = (provider3 as ContextProvider).get() as FilesMapper
        val filesStorage = (provider4 as CoreProvider).get() as FilesStorage
        FilesRepository(httpClient, fileDownloader, mapper, filesStorage)
      }

      else -> {
        val cryptoRepository = provider1.get() as CryptoRepository
        val dataProvider = provider2.get() as DataProvider
        val prefs = (provider3 as PrefsProvider).get() as SecurePrefs
        val logger = provider4.get() as Logger
        EncryptionManager(cryptoRepository, dataProvider, prefs, logger)
      }
    }
}
