package devoverlays

import app.geo2.LatLngPoint
import ru.seltetia.android.pult.application.PultApp
import java.io.File

/**
 * The developer's test polygon for the main map: the file develop_coefficients.txt in the app's
 * files folder, one "latitude,longitude" point a line.
 */
object DevelopOverlayUtils {
    const val FILE_NAME = "develop_coefficients.txt"

    /** The polygon's points, or null when there is no file; lines that are not a point are skipped. */
    @JvmStatic
    fun loadCoefficients(): List<LatLngPoint>? {
        val file = File(PultApp.context.filesDir, FILE_NAME)
        if (!file.exists()) {
            return null
        }
        return file.readLines().mapNotNull { line ->
            val parts = line.split(',')
            val latitude = parts.getOrNull(0)?.trim()?.toDoubleOrNull()
            val longitude = parts.getOrNull(1)?.trim()?.toDoubleOrNull()
            if (latitude != null && longitude != null) LatLngPoint(latitude, longitude) else null
        }
    }
}
