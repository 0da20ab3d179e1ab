package app.dialog

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

/**
 * A dialog's up to three buttons and the message each click sends. A button's message is made
 * with [handler] (what = DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL, obj =
 * its DialogInterface.OnClickListener), so sending it runs the listener; message 1 with the
 * dialog as obj dismisses the dialog. MultiClickListener kind 2 sends both on a button click.
 */
class DialogController(val dialog: DialogInterface) {
    var firstButton: View? = null
    var secondButton: View? = null
    var thirdButton: View? = null
    var firstMessage: Message? = null
    var secondMessage: Message? = null
    var thirdMessage: Message? = null

    val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL -> {
                (msg.obj as DialogInterface.OnClickListener).onClick(dialog, msg.what)
                true
            }
            1 -> {
                (msg.obj as DialogInterface).dismiss()
                true
            }
            else -> false
        }
    }
}
