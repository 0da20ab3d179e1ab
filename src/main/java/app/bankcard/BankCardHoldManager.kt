/*
 * Starts bank-card holds in the background and lets only one hold request run at a time.
 * holdBankCard launches the interactor call on an IO scope, and BankCardExceptionHandler reports
 * that scope's failures through this manager's logger.
 */
package app.bankcard

import android.content.Context
import app.coroutine.PultSettings
import app.extensions.withErrorHandler
import app.logging.Logger2
import app.orders.ExecutingOrdersHelper
import app.pritenia.PriteNiaHelper
import app.settings4.OrderHoldSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import quanetro.QuanetroHelper

class BankCardHoldManager(
    val context: Context,
    val quanetroHelper: QuanetroHelper,
    val priteNiaHelper: PriteNiaHelper,
    val executingOrdersHelper: ExecutingOrdersHelper,
    val bankCardHoldInteractor: BankCardHoldInteractor,
    val prefs: OrderHoldSettings,
    val logger: Logger2,
    val pultSettings: PultSettings
) {
    var holdsJob: Job? = null
    var blockJob: Job? = null
    private var unblockJob: Job? = null
    /**
     * In CoroutineContext plus, right-hand elements replace left-hand elements that share a key.
     * So this handler overrides any exception handler that withErrorHandler may add.
     */
    val scope = CoroutineScope(Dispatchers.IO.withErrorHandler() + BankCardExceptionHandler(this))
    private val mainScope = MainScope()

    fun holdBankCard(type: Int, orderId: Long, price: Int) {
        // A call made while the previous hold job is still active is dropped, not queued.
        if (blockJob?.isActive == true) return
        logger.log("BankCardHold", "block change $orderId price=$price")
        // The returned status is discarded, so only thrown exceptions are reported.
        blockJob = scope.launch {
            bankCardHoldInteractor.sendBankCardHold(orderId, type, price)
        }
    }
}
