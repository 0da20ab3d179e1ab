/*
 * Buffers timestamped messages in logsCache and persists them as encrypted batches. flushLogs,
 * reached through cleanupAndWriteOld, drains the cache under its lock and prefixes each message
 * with its time. It encrypts the whole batch into one string ending in '|' and appends it to a
 * numbered .tmp file in today's yyyy_MM_dd directory, moving to the next number once a file passes
 * 2 MiB. At most once an hour it launches a job on ioScope that prunes logsDir. The shared
 * SimpleDateFormat instances are used only inside a lock on the format object.
 */
package app.logcache

import app.crypto.CryptoUtils.encodeText
import app.crypto.CryptoUtils.encryptBase64
import app.logging.DeviceFileLogger
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** A log writer which asynchronously writes encrypted logs to files in [logsDir]. */
abstract class LogWriter(val logsDir: File, cryptoKey: String) {

    /**
     * Errors in launched cleanup jobs reach this empty handler and are dropped, and SupervisorJob
     * keeps one failed job from cancelling later ones.
     */
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })
    val cleanupScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
    val dateFormat = SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())
    /**
     * Starting at -1 makes the first successful flush always run a cleanup, since the elapsed time
     * then exceeds one hour.
     */
    private var lastCleanupMillis = -1L
    var flushJob: Job? = null
    /**
     * Adds lock on the collection itself, which flushLogs also locks while copying and clearing,
     * so a message added concurrently lands either in the current batch or the next one.
     */
    val logsCache = Collections.synchronizedCollection(mutableListOf<Pair<Date, String>>())
    /**
     * An empty key is replaced by a fixed fallback string before encodeText, so encryption never
     * runs with an empty key.
     */
    val cryptoKey = encodeText(cryptoKey.ifEmpty { "YOUR_LOG_CRYPTO_KEY" })

    val dir: File get() = logsDir

    fun getFileDir(): File = logsDir

    /** Writes the cached entries to today's file and removes expired log directories. */
    fun cleanupAndWriteOld() = flushLogs(this)

    /** The log files of the day [calendar] falls on, in the order they were written. */
    fun listDatedFiles(calendar: Calendar): List<File> {
        // Files are ordered by the number formed from the digits in their name, so 10.tmp follows
        // 9.tmp rather than 1.tmp. Names without digits sort first as -1, and a missing directory
        // gives an empty list.
        val dateDir = File(logsDir, synchronized(dateFormat) { dateFormat.format(calendar.time) })
        return dateDir.listFiles()
            ?.filter { it.isFile }
            ?.sortedBy { file -> file.name.filter { it.isDigit() }.toIntOrNull() ?: -1 }
            ?: emptyList()
    }

    /** Writes the cached logs, encrypted, to a numbered .tmp file in the directory of the current date. */
    companion object {
        /** Names of the per-date log directories, yyyy_MM_dd. */
        @JvmField
        val fileRegex = Regex("\\d{4}_\\d{2}_\\d{2}")

        /**
         * Both public helpers delegate to the private deleteRecursive so Java callers can reach it
         * as a static method.
         */
        @JvmStatic
        fun deleteDir(dir: File) = deleteRecursive(dir)

        @JvmStatic
        fun deleteRecursively(file: File) = deleteRecursive(file)

        private fun flushLogs(logWriter: LogWriter) {
            // Copying and clearing under one lock hands this batch to exactly one flush.
            val logs = synchronized(logWriter.logsCache) {
                val logs = ArrayList(logWriter.logsCache)
                logWriter.logsCache.clear(); logs
            }
            // An empty cache writes nothing and also skips the hourly cleanup below.
            if (logs.isEmpty()) return
            try {
                val startMillis = System.currentTimeMillis()

                // Create a new logs directory if it doesn't exists.
                if (!logWriter.logsDir.exists()) logWriter.logsDir.mkdir()

                // Create a date directory according to the current date.
                val date = synchronized(logWriter.dateFormat) { logWriter.dateFormat.format(Date()) }
                val dateDir = File(logWriter.logsDir, date)
                if (!dateDir.exists()) dateDir.mkdirs()

                // Build the log text.
                val sb = StringBuilder()
                for (log in logs) {
                    val  message = log.second
                    // For example, a message "start" cached at 14:03:07.250 becomes the line
                    // "14:03:07.250 start".
                    val fullMessage = synchronized(logWriter.timeFormat) { logWriter.timeFormat.format(log.first) } + " " + message
                    sb.append("$fullMessage\n")
                }

                // Encrypt the logs.
                var fileContent = encryptBase64(logWriter.cryptoKey, sb.toString())
                sb.clear()
                // If encryption yields nothing, the drained entries are not written and cleanup is
                // skipped for this call.
                if (fileContent.isNullOrEmpty()) return
                // The trailing '|' separates this batch from later appends to the same file, which
                // is how LogFileReader splits them.
                fileContent += "|"

                // Get the max file number.
                val tempCacheFiles = dateDir.listFiles()
                // For example, with 0.tmp, 1.tmp and 2.tmp present the result is 2. An empty or
                // unreadable directory starts at 0.
                val maxFileNumber = if (tempCacheFiles.isNullOrEmpty()) 0 else {
                    var maxNumber = -1
                    tempCacheFiles.forEach { file ->
                        val number = file.name.filter { it.isDigit() }.toIntOrNull() ?: -1
                        if (number > maxNumber) maxNumber = number
                    }; maxNumber
                }

                //  Create a new file or use existing one.
                var outputFile = File(dateDir, "$maxFileNumber.tmp")
                var fileNumber = maxFileNumber
                // The limit is 2,097,152 bytes. A file that does not exist has length 0, so the
                // loop stops at the first unused number. A batch is appended whole, so a file can
                // end up larger than the limit by one batch.
                while (outputFile.length() > (20L * 1024 * 1024) / 10) {
                    outputFile = File(dateDir, "${++fileNumber}.tmp")
                }
                // The writer opens in append mode, so batches written on earlier calls stay in the
                // file.
                val writer = FileWriter(outputFile, true)
                writer.write(fileContent)
                writer.flush()
                writer.close()

                val endMillis = System.currentTimeMillis()
            } catch (e: Exception) {
                // After a write failure the method returns without starting a cleanup.
                e.printStackTrace()
                return
            }

            // Remove the old logs occasionally.
            try {
                // The timestamp is updated before the job launches, so other flushes within the
                // hour do not start a second cleanup.
                if (System.currentTimeMillis() - logWriter.lastCleanupMillis > TimeUnit.HOURS.toMillis(1)) {
                    logWriter.lastCleanupMillis = System.currentTimeMillis()
                    logWriter.ioScope.launch {
                        if (logWriter.logsDir.exists()) {
                            logWriter.logsDir.listFiles()?.forEach { file ->
                                if (file.isDirectory) {
                                    // A directory name that does not parse as a date gives null,
                                    // and that directory is deleted.
                                    val dateMillis = try {
                                        synchronized(logWriter.dateFormat) { logWriter.dateFormat.parse(file.name) }?.time
                                    } catch (e: Exception) {
                                        null
                                    }
                                    if (dateMillis == null) deleteRecursive(file) else {
                                        // retentionMillis comes from DeviceFileLogger, so this
                                        // path needs the writer to be one. A directory is removed
                                        // once the start of its date is more than retentionMillis
                                        // in the past.
                                        if (System.currentTimeMillis() - dateMillis > (logWriter as DeviceFileLogger).retentionMillis) {
                                            deleteRecursive(file)
                                        }
                                    }
                                } else deleteRecursive(file)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {}
        }

        /** Deletes the file, or the directory with all of its content, ignoring failures. */
        private fun deleteRecursive(file: File) {
            // Children are deleted before their parent because File.delete does not remove a
            // directory that still has content.
            try {
                if (file.isDirectory) {
                    file.listFiles()?.forEach { deleteRecursive(it) }
                }
                file.delete()
            } catch (e: Throwable) {}
        }
    }
}
