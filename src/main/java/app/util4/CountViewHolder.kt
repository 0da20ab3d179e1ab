package app.util4

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** Finds the file behind a content or file Uri, for APIs that read from a path. */
object CountViewHolder {

    /**
     * The file path of [uri]: the path itself for file Uris, the media store's data column for
     * content Uris, null when the provider gives none.
     */
    fun getPath(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> {
                val projection = arrayOf(MediaStore.MediaColumns.DATA)
                try {
                    context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                        val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
                    }
                } catch (e: SecurityException) {
                    null
                }
            }
            else -> null
        }
    }
}
