package storage

import android.content.ContentValues
import android.database.DatabaseUtils
import app.settings.DatabaseHolder

/**
 * The driver's messages in table_messages. A message is stored under its server id when that id
 * is a number, so a message already stored is recognised by it; other messages get a new row id.
 * Without a database every call does nothing and reads give 0 or false.
 */
object MessagesDao {

    private const val TABLE = "table_messages"

    /** Stores a message and returns its row id, or -1 when it could not be stored. */
    @JvmStatic
    fun insert(
        type: Int,
        title: String?,
        data: String,
        date: Long,
        read: Boolean,
        image1: String?,
        image2: String?,
        phone: String?,
        lat: Double,
        lng: Double,
        receivedId: String?,
        arg1: String?,
        arg2: String?,
    ): Long {
        val db = DatabaseHolder.getDatabase() ?: return -1L
        val values = ContentValues()
        receivedId?.toLongOrNull()?.let { values.put("id", it) }
        values.put("type", type)
        values.put("title", title)
        values.put("data", data)
        values.put("date", date)
        values.put("read", if (read) 1 else 0)
        values.put("image_1", image1)
        values.put("image_2", image2)
        values.put("phone", phone)
        values.put("lat", lat)
        values.put("lng", lng)
        values.put("arg1", arg1)
        values.put("arg2", arg2)
        return try {
            db.insert(TABLE, null, values)
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
            -1L
        }
    }

    /** Whether the message with this server id is stored already. */
    @JvmStatic
    fun exists(receivedId: String?): Boolean {
        val id = receivedId?.toLongOrNull() ?: return false
        val db = DatabaseHolder.getDatabase() ?: return false
        return try {
            DatabaseUtils.queryNumEntries(db, TABLE, "id = ?", arrayOf(id.toString())) > 0
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
            false
        }
    }

    /** How many stored messages are unread. */
    @JvmStatic
    fun unreadCount(): Long {
        val db = DatabaseHolder.getDatabase() ?: return 0L
        return try {
            DatabaseUtils.queryNumEntries(db, TABLE, "read = 0")
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
            0L
        }
    }

    /** Marks the message with row id [dbId] as read. */
    @JvmStatic
    fun markAsRead(dbId: Long) {
        val db = DatabaseHolder.getDatabase() ?: return
        try {
            val values = ContentValues()
            values.put("read", 1)
            db.update(TABLE, values, "id = ?", arrayOf(dbId.toString()))
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
    }
}
