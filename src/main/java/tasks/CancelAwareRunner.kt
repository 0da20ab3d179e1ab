package tasks

import app.driver2.ApiResponseParser2
import app.key.ApiResult
import app.orders4.BalanceService
import app.servers.RequestType
import app.settings.AppSettings
import base.PultApiResponse
import kotlinx.coroutines.CoroutineScope

/**
 * The balance load that [BalanceService] runs as its one shared job: the driver's balance request
 * through the service's own request path; an OK answer is parsed as the driver's info. [forceRefresh] is the caller's wish for a fresh answer,
 * so a forced load may not be answered from a cached copy. [argument] and [kind] are the slots the
 * service fills in (null and 10).
 */
class CancelAwareRunner(
    private val receiver: Any?,
    private val forceRefresh: Boolean,
    private val argument: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val service = receiver as BalanceService
        val type = RequestType.GET_DRIVER_BALANCE
        val query = ApiResult.toRequest(service, type)
        val result = service.requestWithDefaults(type, query, null, !forceRefresh, 1, 500L)
        // An OK answer with a body becomes the driver's info, which the profile screens take.
        val json = (result as Any as? PultApiResponse)?.json
        if (!result.isOk || json == null) {
            return result
        }
        val info = ApiResponseParser2.parseDriverInfo(result.errorCode ?: 0, json, result.fromCache ?: false)
        // The driver's payment terminal, which a payment on it reads (AppUtils.startPayment).
        AppSettings.driverTerminalCompanyId.setInt(info.driverInfo.id_company_terminal)
        AppSettings.driverTerminalLogin.setString(info.driverInfo.terminal_login)
        AppSettings.driverTerminalPass.setString(info.driverInfo.terminal_pass)
        return info
    }
}
