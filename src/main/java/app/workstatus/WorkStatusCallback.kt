package app.workstatus

import android.view.View
import android.widget.PopupMenu
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import app.nav.ActivityBinding2
import app.order.adapter.OptionType
import app.order.adapter.TypedPair
import app.picker.PultAdapter
import app.settings.DatabaseHolder
import app.settings.TableName
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView

/**
 * A two-argument callback whose job [kind] selects, run on [owner]:
 * - 0: the end of a status change started from [WorkStatusView]'s status picker, with the success
 *   flag and the error message;
 * - 1: window insets for the notification container of an activity, with the view and the insets;
 * - 2: the "more" button of a saved geozone in the geozone options sheet, with the button and the
 *   row it sits in.
 */
class WorkStatusCallback(private val owner: Any, private val kind: Int) : (Any?, Any?) -> Unit {

    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> onStatusChanged(owner as WorkStatusView, first as Boolean, second as String?)
            1 -> applyInsets(first as View, second as WindowInsetsCompat)
            else -> showGeozoneMenu(owner as ActivityBinding2, first as View, second as View)
        }
    }

    /** On success the status picker closes; on failure it stays open and the message is shown. */
    private fun onStatusChanged(view: WorkStatusView, success: Boolean, message: String?) {
        if (success) {
            view.workStatusPopup?.dismiss()
        } else if (!message.isNullOrEmpty()) {
            view.showError(message)
        }
    }

    /** Keeps the notifications clear of the status and navigation bars. */
    private fun applyInsets(view: View, insets: WindowInsetsCompat) {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
    }

    /** Offers to delete the saved geozone of [row]; a deleted one leaves the sheet's list at once. */
    private fun showGeozoneMenu(sheet: ActivityBinding2, button: View, row: View) {
        val list = sheet.body as RecyclerView? ?: return
        val adapter = sheet.detail as PultAdapter? ?: return
        val position = list.getChildAdapterPosition(row)
        @Suppress("UNCHECKED_CAST")
        val items = adapter.items as ArrayList<TypedPair>
        val item = items.getOrNull(position) ?: return
        val geozone = item.detail
        if (item.type != OptionType.SAVED || geozone == null) return
        val menu = PopupMenu(button.context, button)
        menu.menu.add(R.string.delete)
        menu.setOnMenuItemClickListener {
            val database = DatabaseHolder.database
            if (database != null) {
                try {
                    database.delete(TableName.SAVED_GEOZONE.tableName, "id = ?", arrayOf(geozone.id.toString()))
                    val index = items.indexOf(item)
                    if (index >= 0) {
                        items.removeAt(index)
                        adapter.notifyItemRemoved(index)
                    }
                } catch (e: Exception) {
                    DatabaseHolder.handleDbException(e)
                }
            }
            true
        }
        menu.show()
    }
}
