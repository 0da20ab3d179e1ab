package database

/** Keeps the wrapper of the database that was opened last ([holder]; null until one is). */
class DatabaseRefHolder {
    @JvmField
    var holder: DatabaseHolder? = null
}
