/*
 * Base activity whose DialogLifecycleObserver, tied to the activity lifecycle, holds a reusable
 * picker dialog of CityDepartmentPhone rows. refreshOrderList builds that dialog once and reuses
 * it. When the observer's pending list is empty, it starts a MultiStateCoroutine instead of
 * filling rows. The dialog's positive button passes the pending list to cancelAllCitiesOrders,
 * which dials the selected row's phone. onCreate must run before either method, because it assigns
 * utils.
 */
package app.ui.binding

import android.os.Bundle
import androidx.recyclerview.widget.RepositoryWrapper
import app.base.BaseMvpActivity
import app.dialogs.MessageDialogController
import app.di.AppComponentHolder
import app.model.ImageHolder
import app.orders4.WorkRepository
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import kotlinx.coroutines.launch
import app.util4.DialogLifecycleObserver
import app.util4.MultiStateCoroutine
import app.picker.PickerDialogController
import app.picker.TextItem
import app.settings3.CityDepartmentPhone
import app.util4.AppHelpers
import ru.seltetia.android.pult.R

abstract class BaseOrderActivity(contentLayoutId: Int) : BaseMvpActivity(contentLayoutId) {

    @JvmField
    var progressDialog: MessageDialogController? = null
    /**
     * Assigned only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var utils: DialogLifecycleObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = AppComponentHolder.getAppComponent()
        utils = DialogLifecycleObserver(
            RepositoryWrapper(appComponent.analyticsProvider.get() as WorkRepository),
            lifecycle
        )
    }

    fun refreshOrderList() {
        val currentItems = utils.pending
        // Builds the dialog only when the observer holds none and stores it back, so later calls
        // reuse the same instance.
        var dialog = utils.dialog ?: run {
            val picker = PickerDialogController(this)
            with(DialogBuilder(picker, 8)) {
                title(R.string.cancel_all_orders)
                picker.content.setText(2131951675, null)
                positiveButton(R.string.button_continue) { _, _ ->
                    val currentPending = utils.pending
                    cancelAllCitiesOrders(currentPending.toTypedArray())
                }
                create()
            }.also { utils.dialog = it }
        }
        dialog?.refreshDialog()
        if (currentItems.isEmpty()) {
            // Skips the launch while an earlier job is still active, so repeated refreshes never
            // start a second coroutine alongside a running one.
            if (utils.job?.isActive != true) utils.job =
                utils.scope.launch(block = MultiStateCoroutine(utils, null, 0))
        } else utils.dialog?.setItems(currentItems.filterIsInstance<CityDepartmentPhone>().map { TextItem(it.cityName, 6, false) })
    }

    /**
     * Calls the department phone of the city picked in the dialog. [phones] is the list the dialog
     * shows, in its order; nothing happens while no row is selected or the phone is empty.
     */
    fun cancelAllCitiesOrders(phones: Array<Any>) {
        // Falls back to -1 when the dialog, adapter or selection is missing; getOrNull(-1) then
        // yields null and no call is made.
        val position = utils.dialog?.adapter?.selectedPosition ?: -1
        val phone = (phones.getOrNull(position) as? CityDepartmentPhone)?.phone
        if (!phone.isNullOrEmpty()) {
            AppHelpers.instance.callPhone(this, phone)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
    }


    abstract fun createPresenter(): ImageHolder
}
