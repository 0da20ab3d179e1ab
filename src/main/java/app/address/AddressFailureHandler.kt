package app.address

import app.state2.ApiResponse
import app.state2.ErrorState
import server.ServerManager

/**
 * При ошибочном ответе помечает текущий адрес как не ответивший
 * и увеличивает счётчик в ServerManager.
 */
object AddressFailureHandler {

    /**
     * Non-error responses are ignored. For errors, lastIndex advances even when no current address
     * is set.
     */
    fun notifyNotResponding(resource: ApiResponse) {
        if (resource !is ErrorState) return
        if (ServerManager.currentAddress != null) {
            val addr = ServerManager.currentAddress
            if (addr != null) {
                addr.isBlocked = true
                addr.pingResponseTime++
            }
            ServerManager.log("notifyCurrentAddressNotRespond ${ServerManager.currentAddress}")
        }
        ServerManager.lastIndex++
    }
}
