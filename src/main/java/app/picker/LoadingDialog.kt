/*
 * Shows a loading dialog with an optional message that the user cannot cancel. The dialog is built
 * on the first show and reused by later calls. The message TextView is held only through a weak
 * reference, so if it has been collected, message updates are skipped without error. Both show and
 * dismiss catch and drop any exception from the window. The onDismiss callback runs each time the
 * dialog is dismissed.
 */
package app.picker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import ru.seltetia.android.pult.R
import app.dialogs.DialogWrapperAction
import java.lang.ref.WeakReference

class LoadingDialog(private val context: Context, private val onDismiss: DialogWrapperAction?) : Dismissable {
	private var dialog: Dialog? = null
	private var textRef: WeakReference<TextView?>? = null
	
	companion object {
		@JvmStatic
		fun showResource(loading: LoadingDialog, resId: Int) {
			val text = loading.context.getString(resId)
			loading.show(text)
		}
	}
	
	override fun isShowing(): Boolean {
			return dialog?.isShowing == true
		}
	
	fun show(message: String) {
		// Only the first call builds the dialog; later calls only change the message and show the
		// same dialog again.
		if (dialog == null) {
			dialog = Dialog(context, R.style.LoadingDialogTheme).apply {
				window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
				window?.attributes?.windowAnimations = R.style.DialogWindowAnimation
				requestWindowFeature(Window.FEATURE_NO_TITLE)
				setCancelable(false)
				setContentView(R.layout.loader_indeterminate)
				setOnDismissListener { onDismiss?.invoke() }
			}
			dialog!!.findViewById<TextView>(R.id.textView).also { textRef = WeakReference(it) }
			WeakReference(dialog!!.findViewById<View>(R.id.imageView))
		}
		// An empty message hides the text view instead of leaving a blank line.
		if (message.isNotEmpty()) {
			textRef?.get()?.visibility = View.VISIBLE
			textRef?.get()?.text = message
		} else {
			textRef?.get()?.visibility = View.GONE
		}
		try {
			// Checking isShowing first means repeated calls do not show the dialog a second time.
			if (!dialog!!.isShowing) dialog!!.show()
		} catch (ignore: Exception) {
		}
	}
	
	/** Shows the dialog with the string [resId] as its message. */
	fun showMessage(resId: Int) {
		show(context.getString(resId))
	}

	override fun dismiss() {
		try {
			dialog?.dismiss()
		} catch (ignore: Exception) {
		}
	}
}
