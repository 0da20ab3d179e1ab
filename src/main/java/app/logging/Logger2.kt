/*
 * Process-wide logger: messages go into the file logger's in-memory cache, and disk writing,
 * cleanup, upload and sharing are delegated to the DeviceFileLogger held in fileLogger. Until that
 * field is set, every call is a no-op or returns false.
 */
package app.logging

import android.content.Intent
import androidx.core.content.FileProvider
import app.logcache.LogFileReader
import app.logcache.LogWriter
import java.io.File
import java.util.Calendar
import ru.seltetia.android.pult.application.PultApp
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

object Logger2 {

    var fileLogger: DeviceFileLogger? = null

    /** The logger itself, for callers that hold it as a dependency. */
    @JvmField
    val instance: Logger2 = this

    @JvmStatic
    fun write(type: String?, msg: String?) {
        // A null type or message, or no file logger, drops the message silently.
        if (type == null || msg == null) return
        val deviceFileLogger = fileLogger ?: return
        // Messages are cut to 3000 characters
        val body = "$type $msg".let {
            if (it.length > 3000)
                it.substring(0, it.length.coerceAtMost(3000))
            else
                it
        }

        var doCleanup = false
        // The cache is shared across threads, so adding to it and reading its size happen under
        // its lock.
        synchronized(deviceFileLogger.logsCache) {
            deviceFileLogger.logsCache.add(Date() to body)
            if (deviceFileLogger.logsCache.size >= 50) {
                doCleanup = true
            }
        }
        // Once the cache holds 50 or more entries, cleanup and writing run on ioScope outside the
        // lock, so the caller never waits on disk; each such write launches another run.
        if(doCleanup) {
            deviceFileLogger.ioScope.launch { deviceFileLogger.cleanupAndWriteOld() }
        }
    }

    /**
     * log and debug store the same way; the tag becomes the entry's type prefix.
     */
    fun log(tag: String, message: String) {
        write(tag, message)
    }

    fun debug(tag: String, message: String) {
        write(tag, message)
    }

    /** The throwable's description follows the message. */
    fun error(tag: String, message: String, error: Throwable?) {
        write(tag, if (error == null) message else "$message $error")
    }

    suspend fun isEnabled(): Boolean {
        val fileLogger = fileLogger
        if(fileLogger == null) return  false
        return withContext(fileLogger.scope.coroutineContext) {
            fileLogger.run {
                val dir = getFileDir()
                // Enabled means the log folder exists and holds any file whose name matches
                // LogWriter.fileRegex.
                if(!dir.exists()) false
                else listOf(*dir.list()).any { LogWriter.fileRegex.matches(it) }
            }
        }
    }

    suspend fun sendLogs(filesBack: Int): Boolean {
        val fileLogger = fileLogger
        if(fileLogger == null) return  false
        // filesBack follows LogSendJob: a negative value counts days back, and anything else means
        // today.
        return withContext(fileLogger.scope.coroutineContext) {
            LogSendJob(filesBack, fileLogger).run()
        }
    }

    /**
     * Hands today's log to another app: the day's log files are read into one text file in the
     * cache folder, which a chooser offers through the app's FileProvider. False when there is no
     * file logger or nothing was logged today.
     */
    suspend fun openLogFileForSending(): Boolean {
        val fileLogger = fileLogger
        if(fileLogger == null) return  false
        return withContext(fileLogger.ioScope.coroutineContext) {
            val text = fileLogger.listDatedFiles(Calendar.getInstance())
                .mapNotNull { LogFileReader(it, fileLogger).read() }
                .joinToString("\n")
            // return@withContext leaves only the block, yielding false.
            if (text.isEmpty()) return@withContext false
            val context = PultApp.context
            val file = File(context.cacheDir, "log_${fileLogger.dateFormat2.format(Date())}.txt")
            file.writeText(text)
            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws.
            val uri = FileProvider.getUriForFile(context, "ru.seltetia.android.pult.fileprovider", file)
            val send = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an
            // Activity.
            context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        }
    }
}
