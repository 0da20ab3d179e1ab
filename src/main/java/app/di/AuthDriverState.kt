package app.di

import android.content.Context
import api.response.ScopedEventSource
import app.api.ApiRepository
import app.bankcard.BankCardHoldInteractor
import app.bankcard.BankCardHoldManager
import app.settings4.ShiftSettings
import app.chat.OrderTimerHelper
import app.coroutine.PultSettings
import app.driver2.ApiResponseParser
import app.driver2.ResponseParser
import app.location4.LocationTracker
import app.logging.Logger2
import app.network2.NetworkClient2
import app.order.OrderStatusHelper
import app.orders.ExecutingOrdersHelper
import app.orders4.CallRepository
import app.orders4.QuanetroRepository
import app.orders4.SettingsRepository
import app.orders4.WorkRepository
import app.pritenia.PriteNiaHelper
import app.settings4.OrderHoldSettings
import app.tcp2.TcpClient
import app.tcp2.TcpMessageBuilder
import app.util4.ErrorMessageMapper
import crypto.NetworkCryptoManager
import quanetro.QuanetroHelper
import javax.inject.Provider
import app.data.result.ResponseParser as CacheValidator

/**
 * Builds the object picked by kind from eight providers, read first to eighth in that object's
 * constructor order. A provider that yields another type throws ClassCastException in get(); each
 * call builds a new instance.
 */
class AuthDriverState : Provider<Any> {
    private val kind: Int
    private val first: Provider<*>
    private val second: Provider<*>
    private val third: Provider<*>
    private val fourth: Provider<*>
    private val fifth: Provider<*>
    private val sixth: Provider<*>
    private val seventh: Provider<*>
    private val eighth: Provider<*>

    constructor(
        first: Provider<*>,
        second: Provider<*>,
        third: Provider<*>,
        fourth: Provider<*>,
        fifth: Provider<*>,
        sixth: Provider<*>,
        seventh: Provider<*>,
        eighth: Provider<*>,
        kind: Int
    ) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
        this.eighth = eighth
    }

    /** The module argument is ignored. */
    constructor(
        unused: Any?,
        first: Provider<*>,
        second: Provider<*>,
        third: Provider<*>,
        fourth: Provider<*>,
        fifth: Provider<*>,
        sixth: Provider<*>,
        seventh: Provider<*>,
        eighth: Provider<*>,
        kind: Int
    ) : this(first, second, third, fourth, fifth, sixth, seventh, eighth, kind)

    /** Without a kind: builds a QuanetroHelper. */
    constructor(
        first: Provider<*>,
        second: Provider<*>,
        third: Provider<*>,
        fourth: Provider<*>,
        fifth: Provider<*>,
        sixth: Provider<*>,
        seventh: Provider<*>,
        eighth: Provider<*>
    ) : this(first, second, third, fourth, fifth, sixth, seventh, eighth, 4)

    /**
     * Any kind outside 0 to 3 builds a QuanetroHelper.
     */
    override fun get(): Any = when (kind) {
        0 -> BankCardHoldManager(
            first.get() as Context,
            second.get() as QuanetroHelper,
            third.get() as PriteNiaHelper,
            fourth.get() as ExecutingOrdersHelper,
            fifth.get() as BankCardHoldInteractor,
            sixth.get() as OrderHoldSettings,
            seventh.get() as Logger2,
            eighth.get() as PultSettings
        )
        1 -> OrderStatusHelper(
            first.get() as Context,
            second.get() as OrderTimerHelper,
            third.get() as ExecutingOrdersHelper,
            fourth.get() as WorkRepository,
            fifth.get() as ErrorMessageMapper,
            sixth.get() as ShiftSettings,
            seventh.get() as LocationTracker,
            eighth.get() as PultSettings
        )
        2 -> SettingsRepository(
            first.get() as TcpClient,
            second.get() as NetworkClient2,
            third.get() as ScopedEventSource,
            fourth.get() as NetworkCryptoManager,
            fifth.get() as ResponseParser,
            sixth.get() as ApiResponseParser,
            seventh.get() as DriverInfo,
            eighth.get() as Logger2
        )
        3 -> TcpClient(
            first.get() as NetworkCryptoManager,
            second.get() as TcpMessageBuilder,
            third.get() as ApiRepository,
            fourth.get() as ResponseParser,
            fifth.get() as CacheValidator,
            sixth.get() as Logger2,
            seventh.get() as DriverUtils,
            eighth.get() as ScopedEventSource
        )
        else -> QuanetroHelper(
            first.get() as QuanetroRepository,
            second.get() as BankCardHoldInteractor,
            third.get() as PriteNiaHelper,
            fourth.get() as ErrorMessageMapper,
            fifth.get() as ExecutingOrdersHelper,
            sixth.get() as CallRepository,
            seventh.get() as LocationTracker,
            eighth.get() as PultSettings
        )
    }
}
