package withdrawdialog

import android.content.Context

/**
 * Holder of the withdrawal amount dialog: the dialog itself, its input views and the actions for
 * confirming and cancelling. The owner creates it empty and fills the fields it uses.
 */
class DialogHolder {
    var context: Context? = null
    var onConfirm: Any? = null
    var onCancel: Any? = null
    var dialog: Any? = null
    var inputLayout: Any? = null
    var inputField: Any? = null
}
