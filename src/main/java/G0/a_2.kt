package G0

import android.database.Cursor
import android.net.Uri

/** Queries a content provider and releases it when done. */
interface a_2 {

    fun F(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor?

    fun close()
}
