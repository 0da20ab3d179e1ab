package app.di

import app.workstatus.WorkStatusPresenter
import app.coroutine.PultSettings
import app.distances.OrderDistancesHelper
import app.driverrating.DriverRatingManager
import app.geozone.GeozoneHelper
import app.logging.Logger2
import app.order2.OrdersRepository
import app.orders2.LorvoDexLoader
import app.shift.ShiftHelper
import app.tcp2.TcpMessageBuilder
import app.tcp2.TcpSession
import app.settings2.ExecutingOrdersState
import app.order.OrderStatusHelper
import crypto.NetworkCryptoManager
import javax.inject.Provider

/**
 * Builds the object picked by kind from four providers, read first to fourth in the order of that
 * object's constructor. A provider that yields another type throws ClassCastException in get().
 */
class DateField(
    private val first: Provider<*>,
    private val second: Provider<*>,
    private val third: Provider<*>,
    private val fourth: Provider<*>,
    private val kind: Int,
) : Provider<Any> {

    /**
     * Each call builds a new instance. Any kind other than 0 and 1 builds a TcpMessageBuilder.
     */
    override fun get(): Any = when (kind) {
        0 -> LorvoDexLoader(
            first.get() as OrdersRepository,
            second.get() as DriverRatingManager,
            third.get() as OrderDistancesHelper,
            fourth.get() as PultSettings
        )
        1 -> WorkStatusPresenter(
            first.get() as ShiftHelper,
            second.get() as GeozoneHelper,
            third.get() as ExecutingOrdersState,
            fourth.get() as OrderStatusHelper
        )
        else -> TcpMessageBuilder(
            first.get() as NetworkCryptoManager,
            second.get() as TcpSession,
            third.get() as Logger2,
            fourth.get() as DriverUtils
        )
    }
}
