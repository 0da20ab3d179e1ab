package app.settings

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteOpenHelper
import app.utils.AppUtils
import ru.seltetia.android.pult.application.PultApp

/**
 * The app's local database: temporary key/value data, server messages, support chat, the
 * response cache and saved geozones. Opened on first use with the application context; null
 * while the app has no context yet or the file cannot be opened.
 */
object DatabaseHolder {

    private const val NAME = "pult.db"
    private const val VERSION = 1

    private val TABLES = arrayOf(
        "table_temporary", "table_messages", "table_support_messages", "table_cache", "table_saved_geozone"
    )

    private var helper: OpenHelper? = null

    /** The open database, or null when it cannot be opened. */
    val database: SQLiteDatabase?
        get() = getDatabase()

    @JvmStatic
    @JvmName("openDatabase")
    @Synchronized
    fun getDatabase(): SQLiteDatabase? {
        val context = appContext() ?: return null
        return try {
            val current = helper ?: OpenHelper(context.applicationContext).also { helper = it }
            current.writableDatabase
        } catch (e: Exception) {
            handleDbException(e)
            null
        }
    }

    /**
     * Logs a database failure. A corrupt file is closed and deleted, so the next
     * [getDatabase] starts from an empty database.
     */
    @JvmStatic
    @Synchronized
    fun handleDbException(e: Throwable) {
        logError(e)
        if (e is SQLiteDatabaseCorruptException) {
            helper?.close()
            helper = null
            appContext()?.deleteDatabase(NAME)
        }
    }

    /** The application context, or null before the application has set it. */
    private fun appContext(): Context? = try {
        PultApp.context
    } catch (e: UninitializedPropertyAccessException) {
        null
    }

    @JvmStatic
    fun logError(e: Throwable) {
        AppUtils.logException("DatabaseHolder", e)
    }

    private class OpenHelper(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE table_temporary (category TEXT NOT NULL, key TEXT NOT NULL, value TEXT, " +
                    "PRIMARY KEY (category, key))"
            )
            db.execSQL(
                "CREATE TABLE table_messages (id INTEGER PRIMARY KEY, type INTEGER, title TEXT, data TEXT, " +
                    "date INTEGER, read INTEGER DEFAULT 0, image_1 TEXT, image_2 TEXT, phone TEXT, lat REAL, " +
                    "lng REAL, arg1 TEXT, arg2 TEXT)"
            )
            db.execSQL(
                "CREATE TABLE table_support_messages (id INTEGER PRIMARY KEY, message TEXT, date INTEGER, " +
                    "status INTEGER, own_message INTEGER, read INTEGER DEFAULT 0, type INTEGER)"
            )
            db.execSQL("CREATE TABLE table_cache (key TEXT PRIMARY KEY, value TEXT, date INTEGER)")
            db.execSQL(
                "CREATE TABLE table_saved_geozone (id INTEGER PRIMARY KEY, name TEXT, points TEXT, " +
                    "home INTEGER DEFAULT 0)"
            )
        }

        /** The tables hold only local copies and caches, so an upgrade starts them afresh. */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            for (table in TABLES) {
                db.execSQL("DROP TABLE IF EXISTS $table")
            }
            onCreate(db)
        }
    }
}
