/*
 * Builds one of three objects chosen by providerId, each from the results of the same four
 * providers read in order from provider1 to provider4. No field is cast before use, so any
 * Provider<Any?> fits as long as its get() result casts to the type the selected branch expects.
 */
package app.di

import app.di.DriverUtils
import app.workstatus.WorkStatusPresenter
import app.tcp2.TcpMessageBuilder
import app.tcp2.TcpSession as SecureChannelConfig
import app.distances.OrderDistancesHelper
import crypto.NetworkCryptoManager as EncryptionHelper
import app.geozone.GeozoneHelper
import app.logging.Logger
import app.order2.OrdersRepository
import app.orders2.LorvoDexLoader
import app.driverrating.DriverRatingManager as RatingHelper
import app.coroutine.PultSettings
import app.shift.ShiftHelper
import app.settings2.ExecutingOrdersState
import app.order.OrderStatusHelper
import javax.inject.Provider

class SwitchProviderC(
  val provider1: Provider<Any?>,
  val provider2: Provider<Any?>,
  val provider3: Provider<Any?>,
  val provider4: Provider<Any?>,
  val providerId: Int,
) : Provider<Any?> {
  /**
   * Builds a new object on every call. Ids 0 and 1 are explicit, and any other id builds a
   * TcpMessageBuilder.
   */
  override fun get(): Any =
    when (providerId) {
      0 -> {
        // Each branch reads the same four fields as different types, so changing providerId needs
        // providers with matching results. Otherwise the first failing cast throws
        // ClassCastException.
        val ordersRepository = provider1.get() as OrdersRepository
        val ratingHelper = provider2.get() as RatingHelper
        val orderDistancesHelper = provider3.get() as OrderDistancesHelper
        val pultSettings = provider4.get() as PultSettings
        LorvoDexLoader(ordersRepository, ratingHelper, orderDistancesHelper, pultSettings)
      }

      1 -> {
        val shiftHelper = provider1.get() as ShiftHelper
        val geozoneHelper = provider2.get() as GeozoneHelper
        val pultFeatures = provider3.get() as ExecutingOrdersState
        val workStatusHelper = provider4.get() as OrderStatusHelper
        WorkStatusPresenter(shiftHelper, geozoneHelper, pultFeatures, workStatusHelper)
      }

      else -> {
        val encryptionHelper = provider1.get() as EncryptionHelper
        val channelConfig = provider2.get() as SecureChannelConfig
        val logger = provider3.get() as Logger
        // The fourth result must be a DriverUtils, and if this cast fails, the three earlier
        // providers have already run.
        val connectionState = provider4.get() as DriverUtils
        TcpMessageBuilder(encryptionHelper, channelConfig, logger, connectionState)
      }
    }
}
