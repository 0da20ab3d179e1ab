package workstatus

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import ru.seltetia.android.pult.ui.activity.GeozoneActivity
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView

/**
 * A tap in one of the work-status panel's dialogs, chosen by [kind]:
 * - 9: the location permission link opens the app's system settings;
 * - 11: the go-home offer was taken, so the geozone screen opens to choose the way home;
 * - 12: the offer was declined and the driver goes offline.
 */
class WorkStatusClickHandler(private val view: WorkStatusView, private val kind: Int) : () -> Unit {

    override fun invoke() {
        val context = view.context
        when (kind) {
            9 -> context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            11 -> context.startActivity(Intent(context, GeozoneActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            else -> view.workStatusPresenter.goOffline()
        }
    }
}
