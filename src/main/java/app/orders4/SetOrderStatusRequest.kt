package app.orders4

import app.api.response.DetailedResponse
import app.data.result.ExtendedStatusResult
import app.error.TypedException
import app.font.runIfNotEmpty
import app.key.toRequest
import app.order2.ParamsSetter
import app.query.QueryBuilder
import app.servers.RequestType

/**
 * Sends an order selection or confirmation request.
 *
 * Each variant uses a different [app.servers.RequestType] while sharing the same
 * basic parameters: status, up_v and the optional listener key.
 */
internal class SetOrderStatusRequest(
    private val variant: Variant,
    private val client: WorkRepository,
    private val status: Long,
    private val upVersion: Int,
    private val listenerKey: String?,
    private val acceleration: Int,
) {
    enum class Variant {
        /** Confirm HOT order selection. */
        CONFIRM_HOT,

        /** Confirm open order selection. */
        CONFIRM_OPEN,

        /** Driver selects a specific order. */
        DRIVER_SELECT,
    }

    suspend fun execute(): ExtendedStatusResult? {
        // The when is exhaustive, so adding a Variant fails to compile until it gets a request
        // type here.
        val requestType = when (variant) {
            Variant.CONFIRM_HOT -> RequestType.CONFIRM_HOT_ORDER
            Variant.CONFIRM_OPEN -> RequestType.CONFIRM_OPEN_ORDER
            Variant.DRIVER_SELECT -> RequestType.BOOK_SELECT
        }
        val request = client.toRequest(requestType).apply {
            QueryBuilder.putLong(this, "status", status)
            QueryBuilder.putInt(this, "up_v", upVersion)

            when (variant) {
                Variant.CONFIRM_HOT -> {
                    // The listener key is sent only when it is non-null and non-empty; each
                    // variant passes its own ParamsSetter number.
                    if (listenerKey != null) {
                        listenerKey.runIfNotEmpty(ParamsSetter(this, 5))
                    }
                    // Acceleration is sent only when positive; zero or negative leaves the
                    // parameter out.
                    if (acceleration > 0) {
                        QueryBuilder.putInt(this, "acceleration", acceleration)
                    }
                }

                Variant.CONFIRM_OPEN -> {
                    if (listenerKey != null) {
                        listenerKey.runIfNotEmpty(ParamsSetter(this, 6))
                    }
                    if (acceleration > 0) {
                        QueryBuilder.putInt(this, "acceleration", acceleration)
                    }
                }

                Variant.DRIVER_SELECT -> {
                    // Unlike the confirm variants, the value is always sent as "ttc", even when
                    // zero or negative.
                    QueryBuilder.putInt(this, "ttc", acceleration)
                    if (listenerKey != null) {
                        listenerKey.runIfNotEmpty(ParamsSetter(this, 3))
                    }
                }
            }
        }

        val result = client.requestWithDefaults(requestType, request)
        // The pool screens count only a DetailedResponse as accepted; a refusal keeps its error.
        return if (result.isOk) DetailedResponse(result.status, result.error as? TypedException, result.errorCode, result.fromCache, null, null) else result
    }
}
