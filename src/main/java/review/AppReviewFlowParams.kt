package review

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import ru.seltetia.android.pult.R

/** The "what's new" dialog: one line per entry, closed with a single button. */
class AppReviewFlowParams(private val activity: Activity, private val items: List<String>) {

    fun show() {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.whats_new_title)
            .setMessage(items.joinToString("\n") { "• $it" })
            .setPositiveButton(R.string.close, null)
            .show()
    }
}
