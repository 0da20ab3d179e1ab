package app.settings

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's settings as strings, kept in the temporary table of [DatabaseHolder] under the
 * "settings" category and cached in memory after the first read. Without a database the values
 * live in the cache only.
 */
object SettingsStore {

    private const val CATEGORY = "settings"

    /** Values read or written so far; a key that is absent from the database is not cached. */
    val cache: MutableMap<String, String> = ConcurrentHashMap()

    val instance: SettingsStore
        get() = this

    @JvmStatic
    fun getSetting(key: String): String? {
        cache[key]?.let { return it }
        val db = DatabaseHolder.getDatabase() ?: return null
        return try {
            db.query(
                TableName.TEMPORARY.tableName, arrayOf("value"), "category = ? AND key = ?",
                arrayOf(CATEGORY, key), null, null, null
            ).use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }?.also { cache[key] = it }
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
            null
        }
    }

    @JvmStatic
    fun putSetting(key: String, value: String) {
        cache[key] = value
        val db = DatabaseHolder.getDatabase() ?: return
        try {
            val values = ContentValues().apply {
                put("category", CATEGORY)
                put("key", key)
                put("value", value)
            }
            db.insertWithOnConflict(TableName.TEMPORARY.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
    }

    fun setSetting(key: String, value: String) {
        putSetting(key, value)
    }

    /** Booleans are stored as "1" and "0", as [AppSettings] reads them. */
    @JvmStatic
    fun put(key: String, value: Boolean) {
        putSetting(key, if (value) "1" else "0")
    }

    @JvmStatic
    fun deleteSetting(key: String) {
        cache.remove(key)
        val db = DatabaseHolder.getDatabase() ?: return
        try {
            db.delete(TableName.TEMPORARY.tableName, "category = ? AND key = ?", arrayOf(CATEGORY, key))
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
    }
}
