/*
 * Shows one reusable dialog that reports a pass or fail result. update builds the dialog on its
 * first call and looks up its icon and message views. On every call it sets both to match the
 * status and shows the dialog again.
 */
package task.dispatch

import app.picker.MessageDialog
import app.support.TaggedAdapter
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseMvpActivity
import ru.seltetia.android.pult.R

class LoadingDialog
    (private var context: BaseMvpActivity? = null) {

    var dialog: MessageDialog? = null
    private var messageView: TextView? = null
    private var icon: ImageView? = null

    fun update(status: Boolean) {
        // The context must be set; a null context throws a NullPointerException here.
        val ctx = context!!

        if (dialog == null) {
            // Built only once and reused afterwards; the view lookups below run only then and need
            // the built dialog.
            dialog = TaggedAdapter(MessageDialog(ctx), 5)
                .apply {
                    setTitleRes(R.string.lbl_commission)
                    setContentLayout(R.layout.check_message)
                    setPrimaryButton(R.string.cancel, null)
                }
                .buildDialog()

            icon = dialog?.dialog?.findViewById(R.id.checkIcon)
            messageView = dialog?.dialog?.findViewById(R.id.checkMessage)
        }

        val iconRes = if (status) R.drawable.ic_check_circle else R.drawable.ic_cross_circle
        icon?.setImageResource(iconRes)

        val textRes = if (status) {
            R.string.msg_transaction_approved
        } else {
            R.string.msg_transaction_failed
        }

	messageView?.setText(ctx.getString(textRes))
        dialog?.show()
    }


}
