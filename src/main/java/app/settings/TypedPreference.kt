package app.settings

/**
 * One setting of [AppSettings] under [key]. [type] tells how it is read where a caller does not
 * say: 0 an Int, 1 a Long, 2 a String.
 */
class TypedPreference(val key: String, val type: Int) {

    fun getInt(default: Int): Int = AppSettings.getInt(key, default)

    fun readInt(default: Int): Int = getInt(default)

    fun getOrDefault(default: Int): Int = getInt(default)

    fun getLong(default: Long = 0L): Long = AppSettings.getLong(key, default)

    fun getString(): String? = AppSettings.getString(key, null)

    fun get(): String? = getString()

    @get:JvmName("getStringValue")
    @set:JvmName("setStringValue")
    var string: String?
        get() = getString()
        set(value) = setString(value)

    /** The stored value of a long preference; 0 when none is stored. */
    var value: Long
        get() = getLong()
        set(value) = setLong(value)

    fun setInt(value: Int) {
        AppSettings.setInt(value, key)
    }

    fun setLong(value: Long) {
        AppSettings.setLong(value, key)
    }

    fun set(value: Long) {
        setLong(value)
    }

    fun setString(value: String?) {
        AppSettings.setString(key, value)
    }
}
