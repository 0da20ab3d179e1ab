package app.orders4

import app.servers.RequestType
import app.key.toRequest
import app.api.response.EmptyBodyResponse
import app.api.response.EmptyStatusResponse

internal class ConfirmCommandLambda(
    private val kind: Int,
    private val owner: SettingsRepository,
    private val value: String,
) {
    suspend fun run(): Any {
        val type: RequestType
        val key: String
        // Kind 1 sends value as id_oferta for the offer; kind 0 and every other kind send it as
        // code.
        when (kind) {
            0 -> {
                type = RequestType.ACTIVATE_PULT
                key = "code"
            }
            1 -> {
                type = RequestType.CONFIRM_OFERTA
                key = "id_oferta"
            }
            else -> {
                type = RequestType.CONFIRM_POLICY
                key = "code"
            }
        }
        val request = toRequest(owner, type)
        request.putString(key, value)
        val result = owner.requestWithDefaults(type, request)
        // An accepted code or offer is the empty answer its screen waits for: the offer screen an
        // EmptyStatusResponse, the login screen an EmptyBodyResponse that logs in again.
        if (!result.isOk) return result
        return if (kind == 1) EmptyStatusResponse(result.fromCache, result.errorCode) else EmptyBodyResponse(result.fromCache, result.errorCode)
    }

}
