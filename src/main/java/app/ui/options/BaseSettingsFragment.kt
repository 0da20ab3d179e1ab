/*
 * Settings screen base that builds two dialogs on first use and then reuses them. One is a
 * confirmation list of options; the other is a picker of ILS suspend delays. showSearchResults
 * stores the offered options and the count in fields that DialogAction later reads, matching
 * checked rows to options by index. Each dialog button is a DialogAction bound to this fragment:
 * kind 0 is OK, kind 1 is cancel, and kind 2 is apply in the picker. Subclasses supply the
 * presenter and refreshData.
 */
package app.ui.options

import app.common2.LayerHelper
import app.picker.TextItem
import app.picker.MessageDialog
import app.picker.PickerDialogController
import app.picker.SelectionController
import app.settings3.NamedOption
import app.util.TimeHelper
import app.util4.AlertDelayDefault
import app.util4.AlertDelayMinutes
import app.util4.AlertOrdersDialogs
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.ap_settings.common.APSettBasePresenter

abstract class BaseSettingsFragment<P : APSettBasePresenter<*>> :
    BaseFragment() {

    /**
     * Built on the first showSearchResults call and reused after that; DialogAction reads its
     * checked row indexes.
     */
    var dialog: SelectionController? = null
    var categoryDialog: PickerDialogController? = null
    /**
     * The options currently offered, in row order, so a checked row index maps back to one of
     * these.
     */
    val options = ArrayList<NamedOption>()
    /**
     * Count from the last showSearchResults call, or -1 before any call; the OK action passes it
     * to onOptionsSaved as the reason.
     */
    var selectedCount = -1

    fun showSearchResults(reqOptions: List<NamedOption>, selectedIds: List<Int>, count: Int) {
        if (dialog == null) {
            val context = requireContext()
            val controller = SelectionController(context)
            val builder = DialogBuilder(controller, 9)
            val params = controller.params
            params.setTitle(R.string.alert_need_confirm)
            (params.content as MessageDialog).autoDismiss = false
            params.setPositiveButton(R.string.btn_ok, DialogAction(this, 0))
            params.setNegativeButton(R.string.btn_cancel, DialogAction(this, 1))
            dialog = builder.buildSelection()
        }
        // Stored before the rows change, so OK reports the count these options were shown for.
        selectedCount = count

        options.clear()
        options.addAll(reqOptions)
        dialog?.let {
            val message = getString(R.string.template_orders_count, LayerHelper.getReasonName(count))
            it.content?.setMessage(message)
        }
        // A row is checked when its option id is in selectedIds; for example, ids [3, 7] over
        // options with ids 3, 5 and 7 check rows 0 and 2.
        dialog?.setItems(options.mapTo(ArrayList(options.size)) {
            TextItem(it.name, 4, selectedIds.contains(it.id))
        })

        dialog?.showDialog()
    }

    fun showSuspendIlsDialog() {
        if (categoryDialog == null) {
            // With no attached context, no picker is built and nothing is refreshed.
            val context = this.context ?: return
            val builder = DialogBuilder(PickerDialogController(context), 8)
            builder.title(R.string.title_ils_suspend)
            // Labels follow the order of alertOrdersDelays, so the picked row index is also the
            // index DialogAction looks up in that list.
            builder.items(AlertOrdersDialogs.alertOrdersDelays.value.map { item ->
                when (item) {
                    is AlertDelayDefault -> getString(R.string.no_more_than_two_days)
                    is AlertDelayMinutes -> TimeHelper.formatSeconds(context, item.minutes * 60)
                }
            })
            builder.positiveButton(R.string.btn_apply, DialogAction(this, 2))
            (builder.dialog as PickerDialogController).params.setNegativeButton(R.string.btn_close, null)
            categoryDialog = builder.buildPicker()
        }
        // Clears the previous pick each time the picker is shown, so apply with no pick finds
        // index -1.
        categoryDialog?.adapter?.selectedId = -1
        categoryDialog?.adapter?.notifyDataSetChanged()
        categoryDialog?.refreshDialog()
    }

    /**
     * Called by OK with selectedCount and a map from option id to whether its row was checked; it
     * does nothing unless a subclass overrides it.
     */
    open fun onOptionsSaved(reason: Int, optionsMap: Map<Int, Boolean>) {
    }

    /**
     * Dismisses both dialogs with the view so neither stays on screen after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dialog?.dismiss()
        categoryDialog?.dismiss()
    }

    /**
     * DialogAction calls this again on every ILS apply.
     */
    abstract fun createPresenter(): P

    /** A dialog host's confirm button: saves as the screen's own save does. */
    fun onConfirmClick() = refreshData()
}
