/*
 * Runs one of two suspend jobs chosen by kind, casting source to the helper that job needs. Kind 0
 * fetches a QR payment response on the repository's dispatcher and turns it into an ImageSuccess
 * or a QrCodeError. Other kinds send a bank card hold, record the outcome in prefs and return
 * Unit. For holds, requestId, width and height go straight to sendBankCardHold, and height is the
 * value stored on success.
 */
package app.loader

import android.graphics.BitmapFactory
import android.util.Base64
import app.bankcard.BankCardHoldManager
import app.card.ResultCode
import app.coroutines.SuspendTask
import app.di2.QrPayUtils
import app.error.ErrorCodeException
import app.key.FailureCode
import app.model.ImageHolder
import app.payment.QrPayRequestLambda
import app.state2.ResponseStatus
import paymentsresponse.QrCodeResponse
import app.settings4.IntOrNullParser
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FetchJob(
    val kind: Int,
    val requestId: Long,
    val width: Int,
    val height: Int,
    val source: Any
) {
    // Kind 0 loads a QR pay image; any other kind sends a bank card hold.
    suspend fun run(): Any? {
        if (kind == 0) {
            val src = source as QrPayUtils
            // The request runs on the repository's dispatcher, and the cast assumes the lambda
            // yields a QrCodeResponse.
            val r = withContext(src.paymentRepository.dispatcherProvider.dispatcher) {
                QrPayRequestLambda(1, src.paymentRepository, requestId, width, height).invoke(this) as QrCodeResponse
            }
            val url = r.url
            val data = r.qrCode
            val code = r.payStatus
            val remoteTint = r.transId
            // On OK status the checks run in this order: inline image data, then url, then a
            // SUCCESS payStatus with an empty holder, and otherwise a QrCodeError with no message.
            if (r.status == ResponseStatus.OK) {
                if (data.isNotEmpty()) {
                    // Strip a data URI prefix before decoding the Base64 payload
                    val stripped = if (data.startsWith("data:image")) {
                        // With no comma, indexOf gives -1 and substring(0) keeps the whole string.
                        data.substring(data.indexOf(',') + 1)
                    } else {
                        data
                    }
                    val bytes = Base64.decode(stripped, 0)
                    // BitmapFactory returns null for bytes it cannot decode, so the holder may
                    // carry a null bitmap.
                    val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    return ImageSuccess(ImageHolder(null, bmp, width, remoteTint))
                }
                if (url.isNotEmpty()) {
                    return ImageSuccess(ImageHolder(url, null, width, remoteTint))
                }
                if (code == ResultCode.SUCCESS)
                    return ImageSuccess(ImageHolder(null, null, width, remoteTint))
                return QrCodeError(null)
            }
            // A non-OK status with a SUCCESS payStatus still counts as success.
            if (code == ResultCode.SUCCESS)
                return ImageSuccess(ImageHolder(null, null, width, remoteTint))
            val mappedError = r.error?.let { src.errorMessageMapper.resolveErrorMessage(it) }
            return QrCodeError(mappedError ?: src.errorMessageMapper.getDefaultErrorMessage())
        }
        val holdManager = source as BankCardHoldManager
        val logger = holdManager.logger
        val prefs = holdManager.prefs
        val sent = holdManager.bankCardHoldInteractor.sendBankCardHold(requestId, width, height)
        if (sent.isOk()) {
            prefs.orderHolds.putEntry(requestId, height)
        } else if (!sent.shouldRetry) {
            logger.log("BankCardHold", "block error $requestId, ${sent.error}")
            val code = (sent.error as? ErrorCodeException)?.error?.data as FailureCode?
            if (code != null && code in arrayOf(
                    FailureCode.BANK_CARD_AMOUNT_EXCEED,
                    FailureCode.BANK_CARD_ISSUER_BLOCKED_CARD,
                    FailureCode.BANK_CARD_ISSUER_LIMIT_FAIL,
                    FailureCode.BANK_CARD_ISSUER_LIMIT_AMOUNT_FAIL,
                    FailureCode.BANK_CARD_FRAUD_ERROR,
                    FailureCode.BANK_CARD_PROCESSING_FRAUD_ERROR
                )
            ) {
                logger.log("BankCardHold", "disable holds for $requestId")
                prefs.addDisabledOrderHold(requestId)
            } else {
                // The counter goes 0→1→2→3 over three such failures, and the fourth finds 3 and
                // disables holds for this requestId.
                val attempts = prefs.orderHoldsEnableCount.findEntry(requestId, IntOrNullParser) ?: 0
                if (attempts < 3) {
                    prefs.orderHoldsEnableCount.putEntry(requestId, attempts + 1)
                } else {
                    logger.log("BankCardHold", "disable holds for $requestId")
                    prefs.addDisabledOrderHold(requestId)
                }
            }
            // This is launched in the manager's scope and not awaited, and code may be null when
            // the error carried no FailureCode.
            holdManager.scope.launch {
                SuspendTask(code, holdManager, null, 7).invokeSuspend(Result.success(Unit))
            }
        }
        return Unit
    }
}
