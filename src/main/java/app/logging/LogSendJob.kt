/*
 * Uploads one day's log files: each file is read, deflated, Base64-encoded and sent through the
 * logger's repository with a numbered title.
 */
package app.logging

import android.util.Base64
import app.logcache.LogFileReader
import app.state2.SuccessResponse
import app.utils.AppUtils
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.zip.Deflater

class LogSendJob(private val filesBack: Int, private val fileLogger: DeviceFileLogger) {

    suspend fun run(): Boolean {
        var sent = false
        val cal = Calendar.getInstance()
        // Only a negative value moves the date back; for example, -2 selects two days ago, while
        // zero or a positive value keeps today.
        if (filesBack < 0) {
            cal.add(Calendar.DAY_OF_YEAR, filesBack)
        }

        val time = withContext(fileLogger.ioScope.coroutineContext) {
            fileLogger.listDatedFiles(cal)
        }
        // Null or empty content is skipped, and a failed upload does not stop the loop.
        for ((i, f) in time.withIndex()) {
            val data = withContext(fileLogger.ioScope.coroutineContext) {
                LogFileReader(f, fileLogger).read()
            }
            if (data != null && data.isNotEmpty()) {
                // Each log file is deflated and Base64-encoded before upload
                val orig = data.toByteArray(Charsets.UTF_8)
                val def = Deflater()
                def.setInput(orig)
                val all = ByteArrayOutputStream(orig.size)
                // finish marks the input complete, so deflate drains the whole stream in 1024-byte
                // chunks until finished; end then frees the deflater's native memory.
                def.finish()
                val buffer = ByteArray(1024)
                while (!def.finished()) {
                    val compCount = def.deflate(buffer)
                    all.write(buffer, 0, compCount)
                }
                def.end()
                all.close()
                val encoded = Base64.encodeToString(all.toByteArray(), Base64.NO_WRAP)
                // Files are numbered from 1, so the second of three gets 2/3.
                val title = "Pult googlePlayAcmeCab ${fileLogger.dateFormat2.format(cal.time)} ${(i + 1)}/${time.size}"
                val sent2 = fileLogger.repository.sendLogs(title, encoded)
                if (sent2 is SuccessResponse) {
                    sent = true
                    AppUtils.log(fileLogger.tag, "Send log Ok: ${sent2.data}")
                } else {
                    AppUtils.log(fileLogger.tag, "Send log Error")
                }
            }
        }
        // True if at least one upload returned SuccessResponse; false when there were no files or
        // none succeeded.
        return sent
    }
}
