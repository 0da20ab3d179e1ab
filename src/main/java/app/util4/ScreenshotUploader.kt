/*
 * Uploads a screenshot file through DriverImageRepository on an IO coroutine and afterwards clears
 * the screenshots folder. A call is ignored when no driver image code is stored or when an earlier
 * upload is still running.
 */
package app.util4

import android.content.Context
import app.common2.DocumentFolder
import app.extensions.withErrorHandler
import app.settings.AppSettings
import app.utils.AppUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import upload.DriverImageRepository

class ScreenshotUploader(
    val context: Context,
    val repository: DriverImageRepository
) {

    /**
     * Uncaught failures in launched jobs are logged instead of crashing the app.
     */
    val scope = CoroutineScope(
        Dispatchers.IO.withErrorHandler().plus(
            CoroutineExceptionHandler { _, throwable ->
                AppUtils.log("ScreensUtils", throwable.stackTraceToString())
            }
        )
    )

    var uploadJob: Job? = null

    fun deleteAllScreenshots() {
        AppUtils.log("ScreensUtils", "delete_all")

        // listFiles gives null when the folder is missing or unreadable, and then nothing is done;
        // failed deletions are ignored.
        File(DocumentFolder.SCREENSHOTS.resolve(context)).listFiles()?.let {
            if (it.isEmpty()) {
                return
            }

            for (file in it) {
                file.delete()
            }
        }
    }

    fun uploadScreenshot(
        imageId: Int,
        file: File,
        computerName: String
    ) {
        // With an empty code nothing is uploaded and the file is kept.
        val driverImgCode = AppSettings.getString("DRIVER_IMG_CODE", "")!!
        val driverId = AppSettings.getString("DRIVER_ID", "") ?: ""

        if (driverImgCode.isEmpty()) {
            return
        }

        // Only one upload runs at a time
        if (uploadJob?.isActive == true) {
            // A file dropped here is not uploaded, though the running job's folder cleanup may
            // delete it.
            return
        }

        uploadJob = scope.launch {
            repository.upload(driverImgCode, driverId, computerName, file.path, imageId)

            // Deletion runs only after upload returns normally; if the upload throws, the file
            // stays.
            file.delete()

            deleteAllScreenshots()
        }
    }
}
