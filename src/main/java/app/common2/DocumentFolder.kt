package app.common2

import android.content.Context
import java.io.File

/**
 * Folders the app keeps files in, under its private files directory. Each path call creates the
 * folder if it is missing and returns its absolute path.
 */
enum class DocumentFolder(val folderName: String) {
    LOGS("logs"),
    ORDER_DOCS("order_docs"),
    RAW("raw"),
    REGISTRATION("registration"),
    SCREENSHOTS("screenshots");

    fun getPath(context: Context): String {
        val dir = File(context.filesDir, folderName)
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    fun path(context: Context): String = getPath(context)

    fun pathFor(context: Context): String = getPath(context)

    fun resolve(context: Context): String = getPath(context)

    fun resolvePath(context: Context): String = getPath(context)
}
