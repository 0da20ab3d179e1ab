/*
 * Extends LogWriter with what Logger2 and LogSendJob use: the upload repository, a log tag, a
 * day-level date format for titles and file names, five days in milliseconds, and a coroutine
 * scope.
 */
package app.logging

import app.logcache.LogWriter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import upload.DriverImageRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class DeviceFileLogger(logsDir: File, deviceUUID : String, val repository: DriverImageRepository
) :
        LogWriter(logsDir, deviceUUID) {

    val tag: String = "FLogger"

    /**
     * SupervisorJob and an empty exception handler keep one failed task from cancelling the others
     * or crashing the app.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    val dateFormat2: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    val retentionMillis: Long = TimeUnit.DAYS.toMillis(5L)


}
