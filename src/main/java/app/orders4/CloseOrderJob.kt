/*
 * Invoking builds one QUANETRO_CLOSE_ORDER request and returns what requestWithDefaults gives
 * back. Status, order id and up_v always go in, and the optional keys follow the rules below.
 */
package app.orders4

import app.key.ApiResult
import app.maps.util.PaymentType
import app.servers.RequestType

class CloseOrderJob(
    private val repository: QuanetroRepository,
    private val status: Int,
    private val orderId: Long,
    private val upVersion: Int,
    private val meterTariff: PaymentType,
    private val autoB: Int,
    private val o23:Boolean) {
    suspend operator fun invoke() = run {


        val r = ApiResult.toRequest(
            repository,
            RequestType.QUANETRO_CLOSE_ORDER
        ).apply {
            putInt("status", status)
            putLong("ID_ORDER", orderId)
            putInt("up_v", upVersion)
            if (meterTariff != PaymentType.UNKNOWN) {
                // The two tariff keys go in only together; an UNKNOWN tariff or an autoB of -1
                // leaves both out.
                if (autoB >= 0) {
                    putInt("tm_b", meterTariff.code)
                    putInt("c_auto_b", autoB)
                }
            }
            // The o23 key is sent as 1 only when the flag is false, and a true flag omits it.
            if (!o23) {
                putInt("o23", 1)
            }
        }
        repository.requestWithDefaults(
            RequestType.QUANETRO_CLOSE_ORDER, r
        )
    }
}
