/*
 * Handles the taps and the permission result of the order documents list, keeping the tapped row
 * in activity.selectedPosition between steps. A tap (kind 0) records the row and shows a cached
 * two-item picker whose accept button runs DocumentsPermissionCallback kind 1. That callback asks
 * for camera access and passes the answer back here as kind 2, which reads the recorded row. Kind
 * 1 clears a row's label and image and shows the presenter's list again.
 */
package app.ui.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import app.picker.PickerDialogController
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.OrderDocumentsActivity

/**
 * Callbacks of the order documents screen: [kind] 0 handles a tap on a document,
 * 1 clears a document, any other handles the camera permission result.
 */
class DocumentsCallback(val activity: OrderDocumentsActivity, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        val activity = activity
        when (kind) {
            0 -> {
                // show the "add file" picker for the tapped document
                val view = value as View
                // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) when the row has no
                // adapter position, and the check below rejects it.
                val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                // The position is stored before the check, so a -1 is kept too. The permission
                // step then finds no document through getOrNull and does nothing.
                activity.selectedPosition = position
                if (position < 0) {
                    return
                }
                // The picker is built once and kept on the activity, and later taps reuse it.
                if (activity.addFileDialog == null) {
                    val controller = PickerDialogController(activity)
                    val builder = DialogBuilder(controller, 8)
                    builder.setItems(
                        listOf(
                            activity.getString(R.string.add_picture),
                            activity.getString(R.string.add_picture_gallery),
                        )
                    )
                    builder.setPositiveListener(R.string.accept, DocumentsPermissionCallback(activity, 1))
                    controller.titleView.setTitle(R.string.add_file)
                    activity.addFileDialog = builder.create()
                }
                val dialog = activity.addFileDialog ?: return
                val adapter0 = dialog.adapter
                // Each tap resets the choice to the first item, the camera entry, before the
                // dialog is refreshed.
                adapter0.selectedId = 0
                adapter0.notifyDataSetChanged()
                dialog.refreshDialog()
            }
            1 -> {
                // clear the file of the document
                val view = value as View
                val position = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                if (position < 0) {
                    return
                }
                val presenter = activity.presenter
                val list = presenter.documents
                // A position past the end of the list changes nothing, but the list is still shown
                // again.
                list.getOrNull(position)?.apply {
                    label = null
                    image = null
                }
                presenter.viewState.showDocuments(list)
            }
            else -> {
                // camera permission result
                val success = value as Boolean
                if (success) {
                    val presenter = activity.presenter
                    val i = activity.selectedPosition
                    val documentType = presenter.documents.getOrNull(i)
                    // Rows that already have a label are skipped, so the camera opens only for a
                    // document that has none.
                    if (documentType != null && !documentType.hasLabel()) {
                        presenter.selectedIndex = i
                        if (presenter.cameraAvailable) {
                            presenter.openCamera()
                        } else {
                            presenter.viewState.showCameraUnavailable()
                        }
                    }
                }
            }
        }
    }
}
