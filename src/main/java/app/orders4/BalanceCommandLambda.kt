/*
 * Sends one of two balance requests through the given BalanceService and returns its result
 * unchanged.
 */
package app.orders4

import app.servers.RequestType
import app.key.toRequest

internal class BalanceCommandLambda(
    private val kind: Int,
    private val session: BalanceService,
) {
    suspend fun run(): Any {
        // Kind 0 asks for the driver balance; every other value falls to the show-balance request.
        return when (kind) {
            0 -> {
                val type = RequestType.GET_DRIVER_BALANCE
                session.requestWithDefaults(type, toRequest(session, type))
            }
            else -> {
                val type = RequestType.REQUEST_SHOW_BALANCE
                session.requestWithDefaults(type, toRequest(session, type))
            }
        }
    }

}
