package app.di

import app.bankcard.BankCardHoldInteractor
import app.coroutine.PultSettings
import app.coroutine3.OrderSyncer
import app.mainprofile.VideoInstructionInteractor
import app.orders.ExecutingOrdersHelper
import app.payment.PaymentRepository
import app.settings4.OrderHoldSettings
import app.settings4.VideoTipSettings
import app.map4.CommandProcessor
import android.content.Context
import app.util4.ScreenshotUploader
import upload.DriverImageRepository
import videotips.VideoTipController
import javax.inject.Provider

/**
 * Builds the object picked by kind from two providers, read first and second in that object's
 * constructor order. Kind 1 builds the ScreenshotUploader (context, image repository); kind 3 the
 * profile screen's VideoInstructionInteractor from the server settings; every other kind a
 * VideoTipController. Each call builds a new instance.
 */
class Currency(
    private val first: Provider<*>,
    private val second: Provider<*>,
    private val kind: Int,
) : Provider<Any> {

    /**
     * The module argument is ignored; source serves as both providers.
     */
    constructor(unused: Any?, source: Provider<*>, kind: Int) : this(source, source, kind)

    override fun get(): Any = when (kind) {
        0 -> OrderSyncer(
            first.get() as CommandProcessor,
            second.get() as ExecutingOrdersHelper
        )
        1 -> ScreenshotUploader(
            first.get() as Context,
            second.get() as DriverImageRepository
        )
        2 -> BankCardHoldInteractor(
            first.get() as PaymentRepository,
            second.get() as OrderHoldSettings
        )
        3 -> VideoInstructionInteractor(first.get() as PultSettings)
        else -> VideoTipController(
            first.get() as PultSettings,
            second.get() as VideoTipSettings
        )
    }
}
