package storage

import android.content.ContentValues
import app.message.ItemDialogData
import app.settings.DatabaseHolder

/**
 * The support dialog's messages in table_support_messages, as the support screen reads them back:
 * status by [app.message.ItemModel] ordinal, own_message and read as 0 or 1, and type as the
 * category's code, which the screen filters on.
 */
object ViewCompat {

    private const val TABLE = "table_support_messages"

    /** Stores a support message and returns its row id, or -1 when it could not be stored. */
    @JvmStatic
    fun insertItemDialog(item: ItemDialogData): Long {
        val db = DatabaseHolder.getDatabase() ?: return -1L
        val values = ContentValues()
        values.put("message", item.text)
        values.put("date", item.date.timeInMillis)
        values.put("status", item.status.ordinal)
        values.put("own_message", if (item.open) 1 else 0)
        values.put("read", if (item.clickable) 1 else 0)
        values.put("type", item.category.code)
        return try {
            db.insert(TABLE, null, values)
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
            -1L
        }
    }
}
