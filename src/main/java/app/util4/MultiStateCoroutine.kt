package app.util4

import app.common2.LayerHelper
import app.common2.MessageResources
import app.dialogs.RatingDialog
import app.picker.TextItem
import app.settings3.CityDepartmentPhone
import comparators.EntryComparator
import common.Failure
import common.Success
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

/**
 * Suspend body shared by several dialogs and screens: [kind] picks the body, which works on
 * [target]. The target must be of the type the kind's branch casts to.
 *
 * Kinds: 0 loads the department phones of a DialogLifecycleObserver into its picker, 2 starts the
 * cargo order timer of a DialogWrapper, 6 sends a RatingDialog's high rating on to the store page.
 * Kinds 1, 4 and 7 are launched by BalanceDialogHolder, GruzDopTimeDialog and
 * ProgressDialogHolder, but their bodies are not known here, so they throw.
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
            2 -> (target as DialogWrapper).orderHelper.startOrderTimer()
            6 -> openStoreAfterRating(target as RatingDialog)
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
