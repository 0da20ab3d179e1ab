/*
 * Runs one of three payment calls chosen by variant and returns its result. target and spilled are
 * untyped and are cast to the type each variant needs, so a mismatch throws ClassCastException.
 * Variant 0 works through a ticket presenter and switches dispatcher with withContext. Variants 1
 * and 2 build a request from a repository, upload it and map the raw response through
 * SslConfig.applyTo. These two call loadData in the caller's context.
 */
package app.coroutines3

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.withContext

import app.state2.ApiResponse
import app.key.toRequest
import app.key.toRequestMeta
import app.loader.FetchJob
import app.loader.ImageSuccess
import app.card.ResultCode
import app.network2.SslConfig
import app.order2.ResponseMappingReference
import app.payment.PaymentRepository
import app.payment.QrPayRequestLambda
import paymentsresponse.QrPayStatusResponse
import app.remote.ApiRepository
import app.servers.RequestType

import ru.seltetia.android.pult.mvp.presenter.QuanetroTicketPresenter

class PaymentOrderCoroutine(
    private val variant: Int,
    private val target: Any,
    private val orderId: Long,
    private val price: Int,
    private val city: Int,
    private val spilled: Any?
) {
    suspend fun run(): Any? = when (variant) {
        0 -> {
            val presenter = target as QuanetroTicketPresenter
            // spilled is read as a nullable String. Null or "" takes the image-fetch branch, and
            // any other text takes the QR pay request.
            if (!(spilled as String?).isNullOrEmpty()) {
                val repo = presenter.paymentsRepository
                val response = withContext(
                    repo.dispatcherProvider.dispatcher,
                    QrPayRequestLambda(0, repo, orderId, price, city)
                ) as QrPayStatusResponse
                // The pay status of the QR response becomes the result of run.
                response.payStatus
            } else {
                val qrPayUtils = presenter.qrPayUtils
                val result = withContext(
                    qrPayUtils.dispatcherProvider.dispatcher,
                    { FetchJob(0, orderId, price, city, qrPayUtils).run() }
                )
                // Only an ImageSuccess maps to SUCCESS; every other fetch result becomes ERROR.
                if (result is ImageSuccess) ResultCode.SUCCESS else ResultCode.ERROR
            }
        }
        1 -> {
            val repo2 = target as ApiRepository
            val rt = RequestType.EDIT_PAID_WAITING_TIMER
            val request = repo2.toRequest(rt)
            request.putLong("order_id", orderId)
            // Negative values leave a parameter out. For example, price -1 and city 5 send
            // order_id and pp_min=5 but no pp_min_4.
            if (price >= 0) request.putInt("pp_min_4", price)
            if (city >= 0) request.putInt("pp_min", city)
            val apiCall = repo2.httpClient.newUpload(rt.toRequestMeta(), request)
            val response = apiCall.loadData()
            // The upload's raw response and a mapping reference over the order parser go to
            // SslConfig.applyTo, whose result is returned.
            SslConfig.applyTo(response, ResponseMappingReference(repo2.orderParser, 3))
        }
        else -> {
            val repo3 = target as PaymentRepository
            val rt3 = RequestType.PAYMENTS_BLOCK_CHANGE
            val request3 = repo3.toRequest(rt3)
            request3.putInt("order_price", price)
            request3.putLong("order_id", orderId)
            request3.putInt("city", city)
            // driver_id is removed from params, extraParams and locations alike, so none of the
            // three carries it into the upload.
            request3.params.remove("driver_id")
            request3.extraParams.remove("driver_id")
            request3.locations.removeAll { it.key == "driver_id" }
            val apiCall3 = repo3.httpClient.newUpload(rt3.toRequestMeta(), request3)
            // The 60-second timeout is set before loadData so that it applies to this call.
            apiCall3.setTimeout(60L, TimeUnit.SECONDS)
            val response3 = apiCall3.loadData()
            SslConfig.applyTo(response3, ResponseMappingReference(repo3.responseParser, 11))
        }
    }
}
