package app.remote

import app.cache.CacheKeys
import app.coroutines3.PaymentOrderCoroutine
import app.camera.CameraUtils
import app.data.result.StatusResult
import app.di.DriverInfo
import app.dispatch.DispatcherHolder
import app.di.DriverUtils
import app.key.ApiResult
import app.network2.NetworkClient2
import app.query.QueryBuilder
import app.servers.RequestType
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import org.json.JSONObject
import paidwaitingresponse.EditPriteNiaResponse
import tariffs.TariffsResponse

/**
 * Репозиторий для получения данных с удаленного сервера
 */
class ApiRepository(
        repositoryArgumentsProvider: DriverInfo,
        val bridge: DriverUtils,
        val httpClient: NetworkClient2
) : ApiResult(repositoryArgumentsProvider) {
    /**
     * One parser per repository, shared by every request made through repository.run.
     */
    val orderParser = OrderListParser(bridge)

    /** A query of [type] carrying the driver's identity, as every request of this repository. */
    fun toRequest(type: RequestType): QueryBuilder = ApiResult.toRequest(this, type)

    /** The scope holder the repository runs its requests in, made by [ApiResult] as [extra]. */
    val scope: DispatcherHolder
        get() = extra as DispatcherHolder

    /**
     * Loads the paid waiting tariffs of every city (GET_PULT_PAY_WAITING_TARIFFS). The answer is
     * kept in, and may come from, the details cache under this request type.
     */
    suspend fun getPriteNiaTariffs(): TariffsResponse {
        val type = RequestType.GET_PULT_PAY_WAITING_TARIFFS
        val query = toRequest(type)
        query.putInt("cross_city", 1)
        val call = httpClient.newUpload(ApiResult.toRequestMeta(type), query)
        call.callback = CacheKeys.createDetails(type)
        call.enabled = true
        val response = call.loadData()
        val json = (response as? SuccessResponse)?.body as JSONObject?
            ?: return TariffsResponse(ResponseStatus.ERROR, CameraUtils.parseResponse(response), emptyList<Any>())
        return OrderListParser.parseOrders(json)
    }

    /** The scope holder of this repository's requests, under the name the paid waiting calls use. */
    val dispatchers: DispatcherHolder
        get() = scope

    /**
     * Stops the paid waiting timer of [orderId] after [workTime] of waiting, keeping what was
     * counted (STOP_PAID_WAITING_TIMER without is_cancel).
     */
    suspend fun finishPriteNia(workTime: Long, orderId: Long): StatusResult =
        PriteNiaTimerCoroutine(this, orderId, workTime, 2)() as StatusResult

    /** Stops the paid waiting timer of [orderId] after [workTime] and cancels it (is_cancel=1). */
    suspend fun cancelPriteNia(workTime: Long, orderId: Long): StatusResult =
        PriteNiaTimerCoroutine(this, orderId, workTime, 0)() as StatusResult

    /**
     * Edits the paid waiting of [orderId] (EDIT_PAID_WAITING_TIMER): [ppMin4] is sent as pp_min_4
     * and [ppMin] as pp_min; a negative value leaves that parameter out.
     */
    suspend fun updatePriteNia(orderId: Long, ppMin4: Int, ppMin: Int): EditPriteNiaResponse =
        PaymentOrderCoroutine(1, this, orderId, ppMin4, ppMin, null).run() as EditPriteNiaResponse
}
