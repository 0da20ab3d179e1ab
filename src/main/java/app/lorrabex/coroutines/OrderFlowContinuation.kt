/*
 * Packs ten unrelated suspend jobs into one function object that a coroutine launcher can run with
 * a CoroutineScope, and the kind fixed at construction picks which private method invoke runs.
 * Each job casts the two untyped arguments, and for kinds 5 and 6 the receiver, to the types it
 * needs, so a mismatched argument fails with a ClassCastException when the block runs, not when it
 * is built. The screen jobs (kinds 0 to 2) wait 500 ms and check the scope before touching state.
 * The request jobs load a call and return the response mapped through ResponseMapper with a
 * numeric selector.
 */
package app.lorrabex.coroutines

import app.dispatch.DispatcherHolder
import com.bumptech.glide.z
import app.settings.AppSettings
import android.net.Uri
import android.view.InputEvent
import android.view.View
import app.servers.RequestType
import attribution.AttributionFutures
import app.cache.CacheKeys
import com.bumptech.glide.d_2
import com.google.android.material.snackbar.SnackbarContentLayout
import createorder.CreateOrderClickListener
import createorder.OrderError
import createorder.OrderSaved
import app.maps.util.Country
import app.scope.AppDispatchers
import app.di.DriverInfo
import app.geo2.LatLngPoint
import net.request.HttpRequestConfig
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import app.common2.MessageResources
import app.network2.NetworkClient
import app.network2.NetworkClient2
import app.network2.applyTo
import work.scheduling.WindowUtils
import app.query.QueryBuilder
import app.address2.AddressEntity
import app.rating.service.RatingService
import app.orders4.ResponseMapper
import app.key.ApiResult
import app.state2.ErrorState as FailureResponse
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import app.dialogs.MessageDialogController
import tgf.pult.design.view.PultButton
import app.util4.Toaster
import app.network3.HttpRepository
import app.data.result.StatusResult
import quanetro.MultiActionCoroutine
import search.ParseResult
import app.state2.ResponseStatus

// Kind-dispatched coroutine body; each kind is one straight-line suspend block.
class OrderFlowContinuation private constructor(
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val kind: Int,
    private val receiver: Any?,            // attribution client for kind 5, network client for kind 6, null otherwise
) : suspend (CoroutineScope) -> Any? {

    /**
     * Generic constructor for kinds without a receiver; any kind outside 0 to 8 falls through to
     * sendSupportMessage.
     */
    constructor(firstArg: Any?, secondArg: Any?, kind: Int) : this(firstArg, secondArg, kind, null)

    /**
     * Kind 4 reads only secondArg, so the rating service goes there and firstArg stays null.
     */
    constructor(ratingService: RatingService) : this(null, ratingService, 4, null)

    /**
     * The fields are filled in a different order: uri becomes firstArg, event becomes secondArg
     * and the attribution client becomes the receiver.
     */
    constructor(attribution: AttributionFutures, uri: Uri, event: InputEvent) : this(uri, event, 5, attribution)

    /**
     * config goes to firstArg and methodName to secondArg, matching the casts in executeRequest.
     */
    constructor(client: NetworkClient2, methodName: String?, config: HttpRequestConfig) : this(config, methodName, 6, client)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Every value not in 0..8, negatives included, reaches the else branch.
        return when (kind) {
            0 -> searchAddress(scope)
            1 -> resolvePickedPoint(scope)
            2 -> showSaveResult(scope)
            3 -> deletePromo()
            4 -> loadRatingStats()
            5 -> registerSource()
            6 -> executeRequest()
            7 -> loadCities()
            8 -> selectCar()
            else -> sendSupportMessage()
        }
    }

    /**
     * Shows loading, waits 500 ms, then searches with the query, the view model's search center,
     * the city from settings and the fixed value 300.
     */
    private suspend fun searchAddress(scope: CoroutineScope): Any? {
        val vm = firstArg as AddressSearchViewModel
        val query = secondArg as String
        vm.setState(LoadingState)
        delay(500)
        if (!scope.isActive) return Unit

        val service = vm.repository
        val lang = vm.location
        // The stored city defaults to "0"; a non-numeric value such as "abc" becomes -1 instead of
        // throwing, while a null from getString throws at the !!.
        val cityStr = AppSettings.getString("DRIVER_CITY", "0")!!
        val crAff = cityStr.toIntOrNull() ?: -1
        val result = service.searchPlaces(query, vm.searchCenter, crAff, 300) as ParseResult

        // Checked again after the search so that a result arriving after cancellation does not
        // overwrite the state.
        if (!scope.isActive) return Unit

        val addresses = result.addresses
        // Results are stored even when the status is not OK, so vm.results can hold addresses
        // while the state shows an error.
        vm.results = addresses

        // OK with addresses gives a list, OK with none gives the empty state, and any other status
        // gives the error state whatever the addresses.
        if (result.status == ResponseStatus.OK) {
            if (addresses.isNotEmpty()) {
                vm.setState(ListHolder(addresses))
            } else {
                vm.setState(EmptyState)
            }
        } else {
            vm.setState(ErrorState)
        }
        return Unit
    }

    private suspend fun resolvePickedPoint(scope: CoroutineScope): Any? {
        val location = secondArg as LatLngPoint
        val vm = firstArg as DataPicker

        // Show the picked point as loading until its address is resolved
        vm.setState(vm.currentState().copy(point = location, isLoading = true))

        delay(500)
        if (!scope.isActive) return Unit

        val geocoder = vm.repository
        // The search runs on the io dispatcher taken from the geocoder's holder; the cast fails if
        // dispatchers is not a DispatcherHolder.
        val result = withContext((geocoder.dispatchers as DispatcherHolder).io) {
            geocoder.searchPlaces("   ", location, null, 500, 1) as ParseResult
        }

        if (!scope.isActive) return Unit

        val addresses = result.addresses
        val first = addresses.getOrNull(0)
        // Only the first match is used, and its location is replaced by the picked coordinates, so
        // the address keeps the exact point the user chose.
        val geoAddress = first?.copy(location = LatLngPoint(location.latitude, location.longitude))
        vm.selectedAddress = geoAddress

        // With no match, an entity with empty strings is built from the point, so the final state
        // always carries a non-null address.
        if (vm.selectedAddress == null) {
            vm.selectedAddress = AddressEntity.FACTORY.buildGeocoderLocation(location, "", "")
        }

        // currentState is read again here, so fields changed by others during the wait are kept.
        vm.setState(vm.currentState().copy(address = vm.selectedAddress, isLoading = false))
        return Unit
    }

    private suspend fun showSaveResult(scope: CoroutineScope): Any? {
        delay(500)
        if (!scope.isActive) return Unit

        val result = firstArg
        val activity = secondArg as CreateOrderActivity

        // Any other result leaves the text and action unchanged but still reaches the show step
        // below.
        when (result) {
            OrderSaved -> {
                val snackbar = activity.snackbar
                if (snackbar != null) {
                    val text = activity.getString(2131952451)
                    ((snackbar.view as android.view.ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.text = text
                }
                // The same listener class is built with 2 here and with 3 in the error branch.
                activity.snackbar?.setAction(2131951770, CreateOrderClickListener(activity, 2))
            }
            is OrderError -> {
                val snackbar = activity.snackbar
                if (snackbar != null) {
                    // A null error message falls back to a string resource.
                    val msg = result.message ?: activity.getString(2131952283)
                    ((snackbar.view as android.view.ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.text = msg
                }
                activity.snackbar?.setAction(2131951734, CreateOrderClickListener(activity, 3))
            }
        }

        val snackbar = activity.snackbar
        // A snackbar already shown or queued is left alone, and the action button is hidden only
        // when this call shows it.
        if (snackbar != null && !snackbar.isShownOrQueued) {
            activity.snackbar?.show()
            (activity.binding.actionButton as PultButton).visibility = View.INVISIBLE
        }
        return Unit
    }

    private suspend fun deletePromo(): Any? {
        val service = firstArg as RatingService
        val id = secondArg as String
        val method = RequestType.PULT_SRATE_DEL_PROMO
        val query = ApiResult.toRequest(service, method)
        QueryBuilder.putString(query, "id", id)

        // loadData suspends until the response arrives, and the result is mapped with the
        // service's parser and selector 8.
        val call = service.httpClient.newUpload(ApiResult.toRequestMeta(method), query)
        val response = call.loadData()
        return response.applyTo(ResponseMapper(service.parser, 8))
    }

    private suspend fun loadRatingStats(): Any? {
        val repo = secondArg as RatingService

        val cacheType = RequestType.PULT_GET_DR_RATING_STAT
        val query = ApiResult.toRequest(repo, cacheType)
        val call = repo.httpClient.newUpload(ApiResult.toRequestMeta(cacheType), query)
        // Unlike the other request jobs, this call gets details built from the request type and
        // the current driver id before loading.
        call.callback = CacheKeys.createDetails(cacheType, repo.repositoryArgumentsProvider.getDriverId())

        val response = call.loadData()
        return response.applyTo(ResponseMapper(repo.parser, 10))
    }

    /**
     * Forwards the uri and input event to the holder's manager and returns Unit.
     */
    private suspend fun registerSource(): Any? {
        val holder = receiver as AttributionFutures

        val uri = firstArg as Uri
        val touchEvent = secondArg as InputEvent
        val audioManager = holder.manager
        audioManager.registerSource(uri, touchEvent)
        return Unit
    }

    /**
     * Runs one request through retryRequest and returns its value; any Throwable is logged and
     * turned into a FailureResponse, so this job returns a failure object instead of throwing.
     */
    private suspend fun executeRequest(): Any? {
        val methodName = secondArg as String?
        val client = receiver as NetworkClient2
        return try {
            val config = firstArg as HttpRequestConfig
            // A null method name is sent as "?".
            client.retryRequest(methodName ?: "?", config, 1)
        } catch (e: Throwable) {
            val error = e
            // For example, methodName "getOrders" with message "timeout" logs "GETORDERS ERROR
            // timeout".
            val detail = methodName?.uppercase(Locale.ROOT) ?: "?"
            client.log("$detail ERROR ${error.message}")
            FailureResponse(error)
        }
    }

    private suspend fun loadCities(): Any? {
        val cc = secondArg as Country
        val query = firstArg as HttpRepository
        val method = RequestType.PULT_UT_GET_CITIES
        val data = d_2.z(method, query.driverInfo as DriverInfo)
        // The country code is sent under "type", and the response is mapped with the repository
        // cache and selector 16.
        QueryBuilder.putString(data, "type", cc.code)
        val call = query.utHttpClient.newUpload(ApiResult.toRequestMeta(method), data)
        val response = call.loadData()
        return response.applyTo(ResponseMapper(query.cache, 16))
    }

    private suspend fun selectCar(): Any? {
        val driverId = secondArg as String
        val query = firstArg as HttpRepository
        val method = RequestType.PULT_SET_AUTO_FROM_LIST
        val data = ApiResult.toRequest(query, method)
        // The chosen id is sent as "auto_id" on the default client, and the response is mapped
        // with selector 21.
        QueryBuilder.putString(data, "auto_id", driverId)
        val call = query.defaultHttpClient.newUpload(ApiResult.toRequestMeta(method), data)
        val response = call.loadData()
        return response.applyTo(ResponseMapper(query.cache, 21))
    }

    private suspend fun sendSupportMessage(): Any? {
        val handler = firstArg as MessageDialogController
        val context = handler.context
        val dialog = handler.dialog
        val extra = handler.messageText
        // For example, messageText "Order 12" and text "late" give "Order 12\nlate"; a null or
        // empty messageText sends only the text.
        val extraStr = if (!extra.isNullOrEmpty()) "" + extra + "\n" else ""
        val msg = extraStr + (secondArg as String)
        // The dialog may be null, in which case only the send happens, with no loading indicator.
        dialog?.setLoading(true)
        val repo = handler.settingsStore
        val token = handler.messageTitle
        val type = handler.requestId
        val orderId = handler.appType
        // MultiActionCoroutine with action 3 runs on the io dispatcher, and its result must be a
        // StatusResult or the cast throws.
        val result = withContext((repo.dispatchers as DispatcherHolder).io) {
            MultiActionCoroutine(3, repo, type, msg, token, orderId, null).invoke() as StatusResult
        }
        dialog?.setLoading(false)
        // Success dismisses the dialog and shows a confirmation toast; failure leaves the dialog
        // open and shows the support-send error.
        if (result.isSuccess()) {
            handler.dismiss()
            Toaster.show(context, 2131952775)
        } else {
            Toaster.showErrorDetails(context, MessageResources.supportSendError)
        }
        return Unit
    }
}
