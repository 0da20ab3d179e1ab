package app.picker

import android.content.DialogInterface
import app.dialogs.PaidShiftsFilterDialog
import app.dialogs.PreviewMessageDialog
import app.ui2.PushPreviewDialog

/**
 * Runs a dialog's close callback when its dialog is dismissed, told apart by [kind]: 2 for the
 * paid shift dialog (stops its summary refresh job, which otherwise runs on in the dialog's scope),
 * 3 for a message preview (its closeCallback), 4 for a push preview (the callback given to
 * setCallback, which it keeps in dragMarker). The wrapper screen behind them closes that way.
 */
class DismissDispatcher(private val owner: Any, private val kind: Int) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            2 -> (owner as PaidShiftsFilterDialog).saveJob?.cancel()
            3 -> (owner as PreviewMessageDialog).closeCallback?.invoke()
            4 -> ((owner as PushPreviewDialog).dragMarker as (() -> Any?)?)?.invoke()
        }
    }
}
