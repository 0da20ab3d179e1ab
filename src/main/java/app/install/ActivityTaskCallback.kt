package app.install

import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity

/**
 * Success callback of the scanner module install started from the driver profile (kind 13): the
 * install dialog closes and the scan starts with [scanner].
 */
class ActivityTaskCallback(
    val kind: Int,
    val activity: DriverProfileActivity,
    val scanner: GmsBarcodeScanner
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        activity.messageDialog?.dismiss()
        DriverProfileActivity.startCodeScanner(activity, scanner)
    }
}
