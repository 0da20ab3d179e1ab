package app.coroutines

import app.key.ApiResult
import app.query.QueryBuilder
import app.servers.RequestType
import com.google.firebase.messaging.RemoteMessage
import events.BaseEvent
import events.EventBus
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext
import remote.PushData
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter
import ru.seltetia.android.pult.mvp.presenter.OrderParkingsPresenter
import app.driver.track.OrderTimerAction
import parkingresponse.GetParkingResponse
import ru.seltetia.android.pult.mvp.presenter.PaidShiftsPresenter
import ru.seltetia.android.pult.mvp.presenter.StatisticsOrdersPresenter
import app.order3.OrderType
import stats.ShiftStats
import base.PultApiResponse
import app.data.result.ExtendedStatusResult
import app.orders4.TcpRequestHandler
import org.json.JSONObject
import tgf.platform.messaging.google.MessagingService
import heatmap.EmptyState
import heatmap.HeatMapList
import heatmap.HeatMapsViewModel
import app.driver2.ApiResponseParser2
import ru.seltetia.android.pult.mvp.presenter.FuelCardsPresenter
import ru.seltetia.android.pult.mvp.presenter.PartnersShopsPresenter
import app.coroutines3.SelectableItem
import app.model5.LocationInfo
import app.model5.QrCode
import app.orders4.OrderActionTask
import coefficients.EmptyPrice
import coefficients.FilledPrice
import ru.seltetia.android.pult.mvp.presenter.MapPresenter
import ru.seltetia.android.pult.mvp.presenter.PTKDiscountPresenter

/**
 * Runs one of several suspend blocks, selected by [kind], on [target] and [argument]. The
 * continuation parameter keeps the callers' constructor signatures; the continuation is supplied
 * when the block is invoked. A target or argument of the wrong type for the kind throws
 * ClassCastException.
 */
class PresenterCoroutine(
    private val target: Any?,
    private val argument: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    constructor(target: Any?, continuation: Continuation<*>?, kind: Int) : this(target, null, continuation, kind)

    /**
     * Kind 4 sets the partner with the id in argument, kind 12 hands on the data push held in
     * target, kinds 19 and 22 load the map's K2 coefficient and the PTK discount; any other kind
     * delivers the event held in target to the subscribers of [EventBus].
     */
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            4 -> (target as ChangePartnerPresenter).setPartner(argument as Int)
            // A data-only push goes to the messaging processor as its data map.
            12 -> MessagingService.messageFlow.emit(PushData((target as RemoteMessage).data))
            13 -> (target as HeatMapsViewModel).loadHeatMaps()
            17 -> (target as FuelCardsPresenter).loadCards()
            19 -> (target as MapPresenter).loadK2Coefficient()
            21 -> (target as OrderParkingsPresenter).loadOrderParkings()
            22 -> (target as PTKDiscountPresenter).loadPtkDiscount()
            23 -> (target as PaidShiftsPresenter).loadShifts()
            24 -> (target as PartnersShopsPresenter).loadPartnersShops()
            26 -> (target as StatisticsOrdersPresenter).loadStatistics()
            else -> EventBus.scope.emit(target as BaseEvent)
        }
        return Unit
    }
}

/**
 * Sends the chosen partner. On success the change stays pending as the active request; on failure
 * the resolved error, or the default one when there is none, is shown.
 */
private suspend fun ChangePartnerPresenter.setPartner(partnerId: Int) {
    viewState.showProgress()
    val repository = partnerRepository
    val result = withContext(repository.dispatchers.io) {
        val type = RequestType.CHANGE_FRANCH_SET
        val request = ApiResult.toRequest(repository, type)
        QueryBuilder.putInt(request, "idf", partnerId)
        repository.request(type, request)
    }
    viewState.hideProgress()
    if (result.isOk) {
        viewState.showActiveRequest()
    } else {
        val error = result.error
        viewState.showMessage(
            error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage()
        )
    }
}

/**
 * Asks for the K2 coefficient (K2_COEFFICIENTS, kind 19, every 30 s while the settings show K2 on
 * the map): the answered percent ("k2") shows on the map's K2 card; a failed answer or one without
 * it hides the card.
 */
private suspend fun MapPresenter.loadK2Coefficient() {
    val repository = driverRepository
    val result = withContext(repository.dispatchers.io) { OrderActionTask(repository).k2Coefficients() } as ExtendedStatusResult
    val json = (result as Any as? PultApiResponse)?.json
    viewState.showPhoto(if (result.isOk && json != null && json.has("k2")) FilledPrice(json.getInt("k2")) else EmptyPrice)
}

/**
 * Loads the driver's PTK discount (GET_PTK_DISCOUNT, kind 22) for the driver id the screen read.
 * The view's two toggles act as VisibilityToggleRunnable maps them: setButtonEnabled the progress
 * bar, setProgressVisible the content. The progress shows while it loads; then the content shows
 * for an accepted answer and stays hidden for a refused one.
 */
private suspend fun PTKDiscountPresenter.loadPtkDiscount() {
    viewState.setButtonEnabled(true)
    viewState.setProgressVisible(false)
    val repository = discountRepository
    val type = RequestType.GET_PTK_DISCOUNT
    val result = withContext(repository.dispatchers.io) {
        val query = repository.createQuery(type)
        query.putString("driver_id", driverId)
        repository.performGeolocatedRequestAsync(type, query)
    }
    viewState.setButtonEnabled(false)
    viewState.setProgressVisible(result.isOk)
}

/**
 * Loads the paid shifts (GET_PAID_SHIFTS, kind 23) with the screen's progress shown: the taken
 * shifts go to the bought page, the shifts on offer to the offers page. A failure shows the
 * server's message, or the default one.
 */
private suspend fun PaidShiftsPresenter.loadShifts() {
    viewState.showProgress()
    val repository = shiftRepository
    val (result, json) = repository.requestJson(RequestType.GET_PAID_SHIFTS)
    viewState.hideProgress()
    if (result.isOk && json != null) {
        val lists = repository.mapper.apiResponseParser2.parsePaidShifts(json)
        viewState.showShiftLists(lists.history, lists.shifts)
    } else {
        val error = result.error
        viewState.showMessage(
            error?.let { dispatcherProvider.resolveErrorMessage(it) } ?: dispatcherProvider.getDefaultErrorMessage()
        )
    }
}

/**
 * Loads the order's parkings (kind 21, the request of OrderTimerAction kind 5): the city's parking
 * types fill the zone spinner and the parkings already on the order fill the list, or the empty
 * text shows when there are none. A failed request hides the content and shows the message box,
 * whose button loads again.
 */
private suspend fun OrderParkingsPresenter.loadOrderParkings() {
    viewState.hideMessageBox()
    viewState.showProgress()
    val repository = parkingRepository
    val orderId = lastUpdateTime
    val response = withContext(repository.dispatchers.coroutineContext) {
        OrderTimerAction(repository, orderId, 5)(this)
    } as GetParkingResponse
    viewState.hideProgress()
    if (!response.isSuccess()) {
        viewState.hideContent()
        viewState.showMessageBox()
        return
    }
    zoneList.clear()
    zoneList.addAll(response.types)
    parkingList.clear()
    parkingList.addAll(response.parkings)
    viewState.setParkings(response.types)
    viewState.setAvailableParkings(parkingList)
    if (response.parkings.isEmpty()) {
        viewState.hideParkingsList()
        viewState.showEmptyParkings()
    } else {
        viewState.showParkingsList()
        viewState.hideEmptyParkings()
    }
    viewState.showContent()
}

/**
 * Loads the completed orders of the shown week and the week before it (kind 26), one record per
 * order: its date, its payment type and cost, and its second payment type; then shows the week's
 * figures. A failed load shows the connection error box, whose action loads again.
 */
private suspend fun StatisticsOrdersPresenter.loadStatistics() {
    viewState.showLoadingProgress()
    // This view's showMessageBox hides the error box.
    viewState.showMessageBox()
    val result = repository.loadOrders(arrayOf(OrderType.COMPLETED), prevWeek.first, currentWeek.second)
    viewState.hideLoadingProgress()
    if (result.isOk) {
        orderStats = result.orders.mapTo(ArrayList()) {
            ShiftStats(it.date, it.paymentTypeFirst.code, 1, it.cost, it.paymentTypeSecond.code, 0, 0)
        }
        viewState.showContent()
        showWeeklyStats()
    } else {
        viewState.hideMessageBox()
    }
}

/**
 * Loads the city's heat maps (GET_HEAT_MAPS, kind 13): the answered maps are kept as the items a
 * tap picks from and shown as the list; a failed request or an answer without maps shows none.
 */
private suspend fun HeatMapsViewModel.loadHeatMaps() {
    val (result, json) = heatMapsRepository.requestJson(RequestType.GET_HEAT_MAPS)
    val maps = if (result.isOk && json != null && json.has("orders")) ApiResponseParser2.parseOrders(json) else ArrayList()
    items.clear()
    items.addAll(maps)
    setState(if (maps.isEmpty()) EmptyState else HeatMapList(ArrayList<Any?>(maps)))
}

/**
 * Loads the driver's fuel cards (GET_FUEL_CARDS, kind 17) and lists them; a failed request shows
 * the connection error box, whose button loads again.
 */
private suspend fun FuelCardsPresenter.loadCards() {
    viewState.clearMessageBox()
    viewState.showProgress()
    val (result, json) = sessionStorage.requestJson(RequestType.GET_FUEL_CARDS)
    viewState.hideProgress()
    if (result.isOk && json != null) {
        cards.clear()
        cards.addAll(ApiResponseParser2.parseCards(json))
        viewState.showCards(cards)
    } else {
        viewState.showMessageBox()
    }
}

/**
 * Loads the partner shops' catalog (PARTNERS_SHOPS_GET, kind 24): its products, the driver's codes,
 * the balance kept back (min_balance) and the groups, whose chips keep their choice over a reload.
 * An empty catalog shows the empty box; a failed request hides the list and shows the connection
 * error box, whose button loads again.
 */
private suspend fun PartnersShopsPresenter.loadPartnersShops() {
    viewState.hideLoader()
    viewState.hideCancel()
    val (result, json) = shopRepository.requestJson(RequestType.PARTNERS_SHOPS_GET)
    viewState.showCancel()
    if (!result.isOk || json == null) {
        viewState.showClose()
        viewState.showLoader()
        return
    }
    val catalog = ApiResponseParser2.parseCatalog(result.errorCode ?: 0, json, result.fromCache ?: false)
    shops.clear()
    shops.addAll(catalog.products.filterIsInstance<LocationInfo>())
    partnerShops.clear()
    partnerShops.addAll(catalog.codes.filterIsInstance<QrCode>())
    pendingCount = catalog.total
    val unselected = shopFilters.filter { !it.selected }.map { it.id }.toSet()
    shopFilters.clear()
    for ((id, name) in catalog.groups) {
        shopFilters.add(SelectableItem(id as Int, name as String).also { it.selected = id !in unselected })
    }
    if (shops.isEmpty()) {
        viewState.showClose()
        viewState.hideRetry()
    } else {
        viewState.showOpen()
    }
    updateShopLists()
}

/**
 * Sends [type] with only the fields every request carries, on the repository's IO dispatcher, and
 * returns the result with its answer's JSON (null when the answer has none).
 */
private suspend fun TcpRequestHandler.requestJson(type: RequestType): Pair<ExtendedStatusResult, JSONObject?> {
    val result = withContext(dispatchers.io) { request(type, ApiResult.toRequest(this@requestJson, type)) }
    return result to (result as Any as? PultApiResponse)?.json
}
