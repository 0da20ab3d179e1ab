/*
 * Builds one of four objects chosen by providerId: a GruzOrderTimerHelper for 0, a
 * DriverProfileViewModel for 1, a FilesRepository for 2, and an EncryptionManager for any other
 * id. Three constructors fill the same four provider fields. The second fixes the id at 1 and the
 * third at 0. Only the first takes the id as an argument, so it alone can reach ids 2 and up.
 */
package app.di

import app.util4.ErrorMessageMapper as ApiErrorUtils
import app.response.ApiClient as CryptoRepository
import app.ui.binding.PreferencesStore as DataProvider
import app.download.FileDownloader
import app.driverprofile2.DriverProfileViewModel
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
import app.notification.AppNotificationManager
import app.prefs.RecaptchaPrefs as SecurePrefs
import app.coroutine.PultSettings
import media2.MediaCache as FilesStorage
import app.chat.OrderTimerHelper as GruzOrderTimerHelper
import javax.inject.Provider

class SwitchProviderA : Provider<Any?> {
  val providerId: Int
  val provider3: Provider<Any?>
  val provider1: Provider<Any?>
  val provider2: Provider<Any?>
  val provider4: Provider<Any?>

  /**
   * The id is taken as given, so the provider3 passed in must fit the branch it selects: a
   * ContextProvider for 2 and a PrefsProvider for 3 and up. Otherwise get() throws
   * ClassCastException.
   */
  constructor(
    module: DataModule,
    provider1: Provider<Any?>,
    provider2: Provider<Any?>,
    provider3: Provider<Any?>,
    provider4: Provider<Any?>,
    providerId: Int,
  ) {
    this.providerId = providerId
    this.provider1 = provider1
    this.provider2 = provider2
    this.provider3 = provider3
    this.provider4 = provider4
  }

  /**
   * Fixes providerId at 1, and typing provider3 as PrefsProvider makes the cast in branch 1 hold.
   * When the third argument is statically a PrefsProvider, Kotlin picks this constructor over the
   * id-0 one, whose parameter is the less specific Provider<Any?>.
   */
  constructor(
    provider1: Provider<Any?>,
    provider2: Provider<Any?>,
    provider3: PrefsProvider,
    provider4: Provider<Any?>,
  ) {
    providerId = 1
    this.provider1 = provider1
    this.provider2 = provider2
    this.provider3 = provider3
    this.provider4 = provider4
  }

  /**
   * Fixes providerId at 0. provider3 must be a Provider<Any?> for the cast in branch 0.
   */
  constructor(
    provider3: Provider<Any?>,
    provider1: Provider<Any?>,
    provider2: Provider<Any?>,
    provider4: Provider<Any?>,
  ) {
    providerId = 0
    this.provider3 = provider3
    this.provider1 = provider1
    this.provider2 = provider2
    this.provider4 = provider4
  }

  override fun get(): Any =
    when (providerId) {
      0 -> {
        val repository = (provider3 as Provider<Any?>).get() as GruzRepository
        val apiErrorUtils = provider1.get() as ApiErrorUtils
        val executingOrdersHelper = provider2.get() as ExecutingOrdersHelper
        val pultSettings = provider4.get() as PultSettings
        GruzOrderTimerHelper(repository, apiErrorUtils, executingOrdersHelper, pultSettings)
      }

      1 -> {
        val driverInfoRepository = provider1.get() as DriverInfoRepository
        val stringResources = provider2.get() as AppNotificationManager
        // The PrefsProvider's result must here be an AppNotificationBuilder. In the else branch, a
        // PrefsProvider in the same field must yield a SecurePrefs instead.
        val notificationBuilder = (provider3 as PrefsProvider).get() as AppNotificationBuilder
        val apiErrorUtils = provider4.get() as ApiErrorUtils
        DriverProfileViewModel(driverInfoRepository, stringResources, notificationBuilder, apiErrorUtils)
      }

      // Id 2 needs provider3 to be a ContextProvider and provider4 a Provider<Any?>. Any other
      // pairing fails the casts.
      2 -> {
        val httpClient = provider1.get() as HttpClient
        val fileDownloader = provider2.get() as FileDownloader
        val mapper = (provider3 as ContextProvider).get() as FilesMapper
        val filesStorage = (provider4 as Provider<Any?>).get() as FilesStorage
        FilesRepository(httpClient, fileDownloader, mapper, filesStorage)
      }

      else -> {
        // Reached for ids 3 and above and for negative ids, which only the first constructor can
        // set.
        val cryptoRepository = provider1.get() as CryptoRepository
        val dataProvider = provider2.get() as DataProvider
        val prefs = (provider3 as PrefsProvider).get() as SecurePrefs
        val logger = provider4.get() as Logger
        EncryptionManager(cryptoRepository, dataProvider, prefs, logger)
      }
    }
}
