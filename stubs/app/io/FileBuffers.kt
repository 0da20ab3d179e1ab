// Stand-in for AndroidX core's font file mapping helper (restricted in the library): maps the file
// a content URI points to into memory, read-only.
package app.io

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

object FileBuffers {
    /** The file's bytes, or null when it cannot be opened or mapped. */
    @JvmStatic
    fun map(context: Context, uri: Uri): MappedByteBuffer? = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
            FileInputStream(descriptor.fileDescriptor).use { stream ->
                val channel = stream.channel
                channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
            }
        }
    } catch (e: IOException) {
        null
    }
}
