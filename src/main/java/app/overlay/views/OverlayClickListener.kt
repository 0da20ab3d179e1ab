package app.overlay.views

import android.view.View
import app.util4.Toaster

class OverlayClickListener(
    private val owner: StatusNoticeView,
    private val action: Int
) : View.OnClickListener {

    /**
     * Action 0 only closes the notice. Any other action sends the pending status and disables
     * confirm first, so a second tap cannot send it again. With no status set, it just closes.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                owner.dismiss()
            }
            else -> {
                val status = owner.status
                if (status != null) {
                    owner.confirmButton?.setEnabled(false)
                    owner.workStatusHelper.handleStatusClick(owner.context, status) { success, message ->
                        // Once the status went through the notice closes; on a failure confirm is
                        // enabled again for another try, and the server's message is shown.
                        if (success) {
                            owner.dismiss()
                        } else {
                            owner.confirmButton?.setEnabled(true)
                            if (message != null) Toaster.showError(owner.context, message)
                        }
                    }
                    return
                }
                owner.dismiss()
            }
        }
    }
}
