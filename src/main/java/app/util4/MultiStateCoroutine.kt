package app.util4

import android.content.Context
import android.view.View
import app.balance.BalanceDialogHolder
import app.common2.LayerHelper
import app.common2.MessageResources
import app.data.result.ExtendedStatusResult
import app.data.error.TitledBase
import app.di.AppComponentHolder
import app.dialogs.ProgressDialogHolder
import app.dialogs.GruzDopTimeDialog
import app.dialogs.RatingDialog
import app.driver.settings.DriverExperienceConfig
import app.driver2.ApiResponseParser2
import app.network3.HttpRepository
import app.network3.UtListRequest
import app.orders4.OrderActionRequest
import app.parking.response.CarsListResponse
import app.picker.PickerDialogController
import app.picker.TextItem
import app.settings3.CityDepartmentPhone
import base.PultApiResponse
import app.status.SecondaryStatusResult
import comparators.EntryComparator
import common.Failure
import common.Success
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import order.state.LifecycleEvent
import response.parse.TimerRequestCoroutine
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

/**
 * Suspend body shared by several dialogs and screens: [kind] picks the body, which works on
 * [target]. The target must be of the type the kind's branch casts to.
 *
 * Kinds: 0 loads the department phones of a DialogLifecycleObserver into its picker, 1 the
 * driver's cars into a BalanceDialogHolder's change-car choice, 2 starts the cargo order timer of
 * a DialogWrapper, 4 finishes that timer with a GruzDopTimeDialog's extra time, 6 sends a
 * RatingDialog's high rating on to the store page, 7 loads the work experience levels into a
 * ProgressDialogHolder's dialog.
 */
class MultiStateCoroutine(
    private val target: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The form with the compiler's continuation slot, which is always null here and not kept. */
    constructor(target: Any?, continuation: Continuation<*>?, kind: Int) : this(target, kind)

    override suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> loadDepartmentPhones(target as DialogLifecycleObserver)
            1 -> loadCars(target as BalanceDialogHolder)
            2 -> (target as DialogWrapper).orderHelper.startOrderTimer()
            4 -> finishOrderTimer(target as GruzDopTimeDialog)
            6 -> openStoreAfterRating(target as RatingDialog)
            7 -> loadWorkExperience(target as ProgressDialogHolder)
            else -> throw IllegalStateException("MultiStateCoroutine: no body for kind $kind")
        }
    }

    /**
     * The picker can be cancelled only while the phones load. On success the phones replace
     * [DialogLifecycleObserver.pending], sorted by city, and the picker lists their cities; on
     * failure the picker closes.
     */
    private suspend fun loadDepartmentPhones(observer: DialogLifecycleObserver) {
        val dialog = observer.dialog
        dialog?.setItems(emptyList<Any>())
        dialog?.setCancelable(true)
        val snapshot = observer.crossCityPhonesUtils.B()
        observer.dialog?.setCancelable(false)
        when (snapshot) {
            is Success -> {
                val phones = snapshot.phones.filterIsInstance<CityDepartmentPhone>().sortedWith(EntryComparator(9))
                observer.pending.clear()
                observer.pending.addAll(phones)
                observer.dialog?.setItems(phones.map { TextItem(it.cityName, 6, false) })
                observer.dialog?.adapter?.also {
                    // -1 clears any earlier selection after the list is replaced.
                    it.selectedId = -1
                    it.notifyDataSetChanged()
                }
            }

            is Failure -> {
                observer.dialog?.let { picker ->
                    picker.dismiss()
                    Toaster.showErrorDetails(picker.context, MessageResources.noPhonesError)
                }
            }
        }
    }

    /**
     * Lists the driver's cars (PULT_GET_LIST_AUTO) in the change-car choice, which shows its
     * loading meanwhile; the cars are kept in the holder's list, in the rows' order, for the
     * positive button (ScreenAction kind 18). On failure the choice closes with the error.
     */
    private suspend fun loadCars(holder: BalanceDialogHolder) {
        val picker = holder.dialog as PickerDialogController?
        picker?.setLoading(true)
        val repository = holder.remoteEmploymentRepository as HttpRepository
        val response = withContext(repository.dispatchers.io) { UtListRequest(repository, 0).execute() } as CarsListResponse
        picker?.setLoading(false)
        if (response.isSuccess()) {
            @Suppress("UNCHECKED_CAST")
            val cars = holder.toolbar as ArrayList<Any>
            cars.clear()
            cars.addAll(response.cars)
            picker?.setItems(response.cars.map { it.name })
            picker?.adapter?.selectedId = -1
        } else {
            picker?.dismiss()
            showError(holder.context as Context, response.error)
        }
    }

    /**
     * Finishes the timer of the active order with the extra minutes chosen in [dialog] (the timer
     * state request with FINISHED, TimerRequestCoroutine kind 0). An answer sets the timer
     * FINISHED and closes the dialog; a request without a readable answer shows the default error
     * and leaves the timer as it was.
     */
    private suspend fun finishOrderTimer(dialog: GruzDopTimeDialog) {
        val wrapper = dialog.context
        val orderId = wrapper.executingOrdersHelper.getActiveOrder()?.orderId ?: return
        val timer = dialog.gruzOrderTimerHelper
        val result = TimerRequestCoroutine(timer.repository, orderId, dialog.timerSeconds, 0).execute() as SecondaryStatusResult
        if (result.isSuccess()) {
            timer.setState(LifecycleEvent.FINISHED)
            dialog.dismiss()
        } else {
            Toaster.showError(wrapper, wrapper.apiErrorUtils.getDefaultErrorMessage())
        }
    }

    /**
     * The work experience dialog: its progress shows while the experience levels load
     * (GET_WORK_EXPERIENCE_SETT); then the title shows the driver's level, as the profile gave it,
     * and the message one line per level: its number, points and share of progress. The dialog
     * names none of these, so they are shown as plain numbers. On failure the dialog closes with
     * the error.
     */
    private suspend fun loadWorkExperience(holder: ProgressDialogHolder) {
        holder.progressBar?.visibility = View.VISIBLE
        val repository = holder.appState
        val result = withContext(repository.dispatchers.io) {
            OrderActionRequest(OrderActionRequest.Variant.GET_WORK_EXPERIENCE_SETTINGS, repository).execute()
        } as ExtendedStatusResult
        holder.progressBar?.visibility = View.GONE
        val json = (result as Any as? PultApiResponse)?.json
        if (result.isOk && json != null) {
            holder.titleView?.text = DriverExperienceConfig.experienceLevel.toString()
            holder.messageView?.text = ApiResponseParser2.parseLevels(json).joinToString("\n") { "${it.level}: ${it.points}, ${it.progress}%" }
        } else {
            holder.dismissSafely()
            showError(holder.context, result.error)
        }
    }

    /** The server's error text when it gives one, else the request error. */
    private fun showError(context: Context, error: TitledBase?) {
        val text = error?.let { AppComponentHolder.getAppComponent().getApiErrorUtils().resolveErrorMessage(it) }
        if (!text.isNullOrEmpty()) Toaster.show(context, text) else Toaster.showErrorDetails(context, MessageResources.requestError)
    }

    /**
     * Waits for the thank-you text's animation (150 ms delay and 500 ms growth) to play out, then
     * closes the dialog and opens this app's store page so the rating can be left there.
     */
    private suspend fun openStoreAfterRating(dialog: RatingDialog) {
        delay(RATING_ANIMATION_MS)
        dialog.dismiss()
        LayerHelper.openAppInStore(dialog.context, dialog.context.packageName)
    }

    private companion object {
        const val RATING_ANIMATION_MS = 650L
    }
}
