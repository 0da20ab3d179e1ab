package database

import android.database.sqlite.SQLiteDatabase

/** Wraps one open [database], so that it is handed round as a single object. */
class DatabaseHolder(@JvmField val database: SQLiteDatabase)
