/*
 * Loads a range of pre-orders into a shared loader, submits new or edited orders for a presenter,
 * and requests balance data for a date range. loadPreOrders changes loader state only after a
 * successful response: it updates global caches, stamps the range and load time, fills the order
 * pool and then runs distance measuring. submitOrder works on the presenter's form: it runs a
 * create or edit job on the repository's IO dispatcher, then either clears the calculation or
 * sends the failure to the screen by its code. The balance calls format both dates with the server
 * formatter before sending.
 */
package app.orders2

import app.startup.AndroidUtils
import app.coroutine.PultSettings
import app.coroutines3.PriceStatus
import app.coroutines3.PhoneInput as OrderExtras
import app.coroutines3.OrderAction as ScreenMode
import app.error.ErrorCodeException as ServerError
import orderresponse.CreateOrderResponse as OrderSaveResult
import app.dispatch3.UiActionDispatcher
import app.driverrating.DriverRatingManager
import events.EventBus
import app.util.date.DateFormats
import app.key.FailureCode
import app.key.RequestUtils
import app.log.AppLog
import app.maps.util.PaymentType
import app.model.result.LoadResult
import app.response.ResponseParser
import app.order3.ConfigInfo as OrderSource
import app.order3.OrderType
import app.orders4.BalanceService
import app.data.result.StatusResult
import app.dispatch.DispatcherHolder
import app.order2.CreateOrderJob
import app.order2.SendRedOrderJob
import app.servers.RequestType
import app.settings.AppSettings
import app.lorrabex.coroutines.OrderFlowContinuation
import createorder.OrderError
import app.util4.PriceFormatter2
import app.utils.AppUtils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import app.events.RefreshEvent

class DriverRidesRequest(
    private val loader: LorvoDexLoader,
    private val from: Calendar,
    private val to: Calendar,
    private val tagA: String,
    private val tagB: String,
) {

    /**
     * Asks only for PRE_ORDERS between from and to. A failed result returns an empty LoadResult
     * and leaves the loader and the global caches as they were. Otherwise the result comes from
     * loader.buildLoadResult().
     */
    suspend fun loadPreOrders(): Any? {
        AppLog.d("OrdersPoolLoader", "PRE from network $tagA - $tagB")
        val result = loader.ordersRepository.loadOrders(
            arrayOf(OrderType.PRE_ORDERS), from, to
        )
        if (!result.isOk()) return LoadResult()

        result.number?.let {
            DriverRatingManager.ratingApFlag.setInt(it.toInt())
            EventBus.publish(RefreshEvent("RatingHelper"))
        }
        result.flag?.let { AndroidUtils.cachedFlag = it }
        // A positive value is multiplied by 60, so 5 gives 300. Zero or a negative value falls
        // back to featureOrdersBookTimeRangeMax, which is null when there is no settings instance.
        result.minutes?.let {
            AndroidUtils.cachedInt =
                if (it.toInt() > 0) it.toInt() * 60
                else PultSettings.instance?.getSettingsOrDefault()?.featureOrdersBookTimeRangeMax
        }

        // Set only on success, so after a failed load the previous range and time still apply.
        loader.cachedRange = Pair(from.timeInMillis, to.timeInMillis)
        loader.lastLoadTime = System.currentTimeMillis()

        // Attach the cached distance and rating to each loaded order
        val distancesCache = loader.orderDistancesHelper.getDistances()
        // Orders with no cache entry keep the score and rating they came with.
        if (distancesCache.isNotEmpty()) {
            for (order in result.orders) {
                val cachedDistance = distancesCache[order.orderId]
                if (cachedDistance != null) {
                    order.score = cachedDistance.distance.toFloat()
                    order.rating = cachedDistance.rating
                }
            }
        }
        // The clear and the refill run under one lock on the list, so code that locks the same
        // list never sees the pool half replaced.
        synchronized(loader.loadedOrders) {
            loader.loadedOrders.clear()
            loader.loadedOrders.addAll(result.orders)
        }
        // Measured once the pool holds the new orders, so the distances' listeners find them.
        loader.orderDistancesHelper.apply(result.orders)
        // A null "amc" value counts as false.
        loader.loading = result.rejected == true
        return loader.buildLoadResult()
    }

    /**
     * Each step is tested against the data as changed by the earlier steps. A step's cleanup is
     * queued before its apply runs, so it is already in the list if apply throws. For example, if
     * only the second of two steps applies, one cleanup is added and the result is that step's
     * apply(startData).
     */
    suspend fun applySteps(
        startData: Any?,
        steps: List<DataStep>,
        cleanUps: ArrayList<suspend () -> Unit>,
    ): Any? {
        var data = startData
        for (step in steps) {
            if (step.shouldApply(data)) {
                cleanUps.add { step.cleanUp() }
                data = step.apply(data)
            }
        }
        return data
    }

    // The order submit of CreateOrderPresenter.sendOrder; it uses no state of a pool request.
    companion object {
    suspend fun submitOrder(presenter: CreateOrderPresenter, extras: OrderExtras?) {
        val form = presenter.draft
        presenter.viewState.hideKeyboard()
        presenter.viewState.showAddOrderProgressDialog()
        val services = presenter.buildAddressList(false)
        // Every mode except EDIT creates a new order. Both branches must yield a StatusResult, or
        // the cast throws.
        val result = if (presenter.mode != ScreenMode.EDIT) {
            // The contains check keeps option 10 from being added twice.
            if (!form.options.contains(10)) {
                form.options.add(10)
            }
            val repository = presenter.addressRepository
            val comment = extras?.phone ?: ""
            val currentForm = presenter.draft.toApplication()
            // Creating an order needs a calculation; the !! throws when presenter.currentOrder is
            // null.
            val calculation = presenter.currentOrder!!
            val useBonuses = presenter.quanetroByA
            val location = presenter.gpsLocationProvider.getLastKnownLocation()
            val point = if (location != null) com.bumptech.glide.d_2.F(location) else null
            // repository.extra must be a DispatcherHolder, or the cast throws before the job
            // starts.
            withContext((repository.extra as DispatcherHolder).io) {
                CreateOrderJob(repository, useBonuses, services, comment, currentForm, point, calculation).run()
            }
        } else {
            val variant = presenter.currentOrder?.carPrices?.get(form.autoType)
            // The second payment only counts when its type is known
            var secondSum = form.bonus
            if (secondSum < 0 || form.secondPayment == PaymentType.UNKNOWN) {
                secondSum = 0
            }
            // The price is the variant's price, or the form price if there is no variant, minus
            // the counted second payment. For example, 500 with a bonus of 100 and a known second
            // type gives 400; with an UNKNOWN type it stays 500.
            val price = (variant?.price ?: form.price) - secondSum
            val priceHash = variant?.priceHash ?: ""
            val repository = presenter.paymentRepository
            val variantId = form.autoType
            val options = form.options.mapTo(HashSet()) { it.toInt() }
            val paymentType = form.firstPayment
            val secondPaymentType = form.secondPayment
            val editedOrder = presenter.orderInfo
            // -1 stands for the id and version when the presenter has no edited order.
            val orderId = editedOrder?.orderId ?: -1L
            val orderVersion = editedOrder?.version ?: -1
            val orderTime = presenter.computeChangeFlags()
            val calculationId = presenter.currentOrder?.totalDistance ?: -1
            val byDispatcher = presenter.orderInfo?.quanetroType == OrderSource.B2_BY_A
            withContext((repository.extra as DispatcherHolder).io) {
                SendRedOrderJob(
                    repository, orderId, orderVersion, orderTime, variantId, options, paymentType,
                    secondPaymentType, byDispatcher, services, price, secondSum,
                    calculationId, priceHash
                ).run()
            }
        } as StatusResult

        // The progress is hidden before the result is checked, so both outcomes close it.
        presenter.viewState.hideProgress()
        val success = result.isOk()
        val error = result.error
        if (success) {
            // Clearing the calculation and the price status makes the next submit start from a
            // fresh price.
            presenter.currentOrder = null
            presenter.priceStatus = PriceStatus.DEFAULT
            presenter.viewState.showOrderInfo(presenter.priceStatus)
            if (presenter.mode == ScreenMode.EDIT) {
                presenter.viewState.showEditingSuccess()
                UiActionDispatcher.refreshOrders()
            } else {
                // Only an OrderSaveResult carries the new id; the flag is stored under a key made
                // from that id.
                val createdId = (result as? OrderSaveResult)?.orderId
                if (createdId != null) {
                    AppSettings.setBoolean("TEMP_SHOWN_ORDER_DETAILS$createdId", true)
                }
                presenter.viewState.close(null)
            }
        } else {
            // A code is read only from a ServerError; any other error, or none, takes the else
            // branch.
            when ((error as? ServerError)?.error?.data) {
                FailureCode.PRICE_HASH_MISMATCH -> presenter.runDeferredCheck("priceHashDoesn'tMatch")
                FailureCode.ORDER_DATE_IN_PAST -> {
                    // The order time is replaced with the default time before the check runs
                    // again.
                    val calendar = CreateOrderPresenter.createDefaultTime()
                    form.time = calendar
                    presenter.runDeferredCheck("orderDateInPast")
                }
                else -> {
                    val message = if (error != null) presenter.apiErrorUtils.resolveErrorMessage(error) else null
                    if (message != null) {
                        // The balance is added only when the result is an OrderSaveResult that
                        // carries one.
                        val bonus = (result as? OrderSaveResult)?.currentBalance
                        if (bonus != null) {
                            // Add the part of the edited order already paid from the account
                            val editedOrder = presenter.orderInfo
                            // If the first payment was from the account, the order's cost is used;
                            // otherwise, if the second was, its bonus is used; otherwise 0. For
                            // example, a balance of 300 and an account-paid cost of 200 show 500.
                            val accountSum = if (editedOrder != null) {
                                if (editedOrder.paymentTypeFirst == PaymentType.ACCOUNT) {
                                    editedOrder.cost
                                } else if (editedOrder.paymentTypeSecond == PaymentType.ACCOUNT) {
                                    editedOrder.bonus
                                } else {
                                    0
                                }
                            } else {
                                0
                            }
                            val total = bonus + accountSum
                            // Without an activity, only the formatted amount is shown.
                            val text = presenter.activity?.getString(2131951892, PriceFormatter2(total).format())
                                ?: PriceFormatter2(total).format()
                            presenter.viewState.showError(message + "\n" + text)
                        } else {
                            presenter.viewState.showError(message)
                        }
                    } else {
                        presenter.viewState.showAddOrderError()
                    }
                    // The "adding order" snackbar turns into the error, with its retry.
                    val activity = presenter.activity
                    if (activity != null) {
                        // This is launched whether or not a message was resolved, so OrderError
                        // may get null.
                        presenter.presenterScope.launch { OrderFlowContinuation(OrderError(message), activity, 2).invoke(this) }
                    }
                }
            }
        }
    }
    }

    /**
     * The response is parsed only when it is ok and is a PultApiResponse with json. A null
     * errorCode counts as 0 and a null fromCache as false. Any other response is returned as it
     * is.
     */
    suspend fun loadDriverDetailBalance(repository: BalanceService, from: Date, to: Date): Any? {
        val type = RequestType.GET_DRIVER_DETAIL_BALANCE
        val params = RequestUtils.createParams(repository, type)
        val formatter = DateFormats.server
        params.putString("dat_from", formatter.formatDate(from, null))
        params.putString("dat_to_2", formatter.formatDate(to, null))
        // Sent and read like the balance detailing: the request's own result carries any error.
        val result = repository.requestWithDefaults(type, params)
        val json = (result as Any as? base.PultApiResponse)?.json
        return if (result.isOk && json != null) repository.balanceMapper.parseOrders(result.errorCode ?: 0, json, result.fromCache ?: false) else result
    }

    suspend fun loadBalanceDetailing(repository: BalanceService, from: Date, to: Date, orderId: Long?): Any? {
        val type = RequestType.BALANCE_DETAILING
        val params = RequestUtils.createParams(repository, type)
        val formatter = DateFormats.server
        params.putString("dat_from", formatter.formatDate(from, null))
        params.putString("dat_to_2", formatter.formatDate(to, null))
        // order_id is sent only when an id is given; otherwise the detailing covers the whole date
        // range.
        if (orderId != null) {
            params.putLong("order_id", orderId)
        }
        return repository.request(type, params)
    }
}
