/*
 * Copies an input stream into a file and reports how many bytes were written, returning -1 when
 * the copy fails. The class also holds a coroutine scope on the IO dispatcher. The scope's
 * supervisor job keeps one failed child from cancelling the others.
 */
package app.download

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.logging.Logger2
import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream

class FileDownloader(val logger: Logger2) {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + DownloadExceptionHandler(CoroutineExceptionHandler))

    // Returns the number of bytes written, or -1 if copying into the file failed.
    fun copyToFile(file: File, stream: InputStream, expectedSize: Double): Long {
        // `use` is inline, so the `return -1L` below leaves copyToFile directly, and the buffered
        // input is still closed on that path. Each read moves at most 1024 bytes.
        return BufferedInputStream(stream).use { input ->
            val output = file.outputStream()
            val copied = try {
                var total = 0L
                var bytesRead: Int
                val buffer = ByteArray(1024)
                // `read` returns -1 only at end of stream, so a read of zero bytes keeps the loop
                // going and adds nothing to the total.
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    total += bytesRead.toLong()
                    output.write(buffer, 0, bytesRead)
                }
                total
            } catch (e: Throwable) {
                output.close()
                return -1L
            }
            output.close()
            copied
        }
    }

}
