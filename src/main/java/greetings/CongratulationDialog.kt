package greetings

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.MainActivity

/**
 * The 23 February greeting on the main screen. Like the New Year dialog it can't be cancelled:
 * only its close button dismisses it.
 */
class CongratulationDialog(activity: MainActivity) {

    val dialog: Dialog = Dialog(activity)

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.setContentView(R.layout.dialog_congratulation)
        dialog.setCancelable(false)
        dialog.findViewById<android.view.View>(R.id.congratulation_close).setOnClickListener {
            dialog.dismiss()
        }
    }
}
