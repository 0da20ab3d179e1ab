package app.mainprofile

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The positive button of the dialog that sends the driver to the system settings: opens this
 * app's page there, where its permissions can be granted. [kind] 0 is that dialog, the only
 * one that uses this listener.
 */
class SettingsDialogListener(
    private val context: Context,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
