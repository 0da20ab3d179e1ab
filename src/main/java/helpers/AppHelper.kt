package helpers

import android.content.ContentValues
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.message.CategoryType
import app.message.ItemModel
import app.settings.DatabaseHolder

/**
 * Helpers of the support dialog screen: its window insets and its messages in
 * table_support_messages (status by ItemModel ordinal, read as 0 or 1, type as the category code).
 */
object AppHelper {

    private const val SUPPORT_TABLE = "table_support_messages"

    /** Hands the system bars' insets to [block] each time the view's window insets change. */
    @JvmStatic
    fun applyWindowInsets(view: View, block: (View, Insets) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            block(target, insets.getInsets(WindowInsetsCompat.Type.systemBars()))
            insets
        }
    }

    /** Stores a new delivery status for the support message with [id]. */
    @JvmStatic
    fun updateMessageStatus(id: Long, status: ItemModel) {
        try {
            val db = DatabaseHolder.getDatabase() ?: return
            val values = ContentValues()
            values.put("status", status.ordinal)
            db.update(SUPPORT_TABLE, values, "id = ?", arrayOf(id.toString()))
        } catch (e: Exception) {
            DatabaseHolder.logError(e)
        }
    }

    /** Marks every stored support message of [type] as read. */
    @JvmStatic
    fun markMessagesRead(type: CategoryType) {
        try {
            val db = DatabaseHolder.getDatabase() ?: return
            val values = ContentValues()
            values.put("read", 1)
            db.update(SUPPORT_TABLE, values, "type = ?", arrayOf(type.code.toString()))
        } catch (e: Exception) {
            DatabaseHolder.logError(e)
        }
    }
}
