package app.popups

import androidx.fragment.app.FragmentActivity
import app.picker.MessageDialog
import ru.seltetia.android.pult.R

/**
 * The dialog that explains the minimalkas parameters, built once for a screen and shown each
 * time the screen's info action is used. dialog is null when the screen was already finishing.
 */
class DialogHelper(@JvmField val context: FragmentActivity) {

    val host: FragmentActivity
        get() = context

    @JvmField
    val dialog: MessageDialog? = MessageDialog(context).apply {
        title = context.getString(R.string.hint_minimalkas_header)
        message = context.getString(R.string.profrating_minimalkas_description)
        primaryText = context.getString(android.R.string.ok)
    }.build()
}
