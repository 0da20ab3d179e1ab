package app.settings

/**
 * A boolean setting of [AppSettings] under [key], read back as [default] while it is unset.
 */
class BooleanPreference(val key: String, val default: Boolean) {

    @get:JvmName("readValue")
    val value: Boolean
        get() = AppSettings.getBoolean(key, default)

    fun getValue(): Boolean = value

    fun isEnabled(): Boolean = value

    fun isSet(): Boolean = value

    fun load(): Boolean = value

    fun setBoolean(value: Boolean) {
        AppSettings.setBoolean(key, value)
    }

    fun setEnabled(value: Boolean) = setBoolean(value)

    fun set(value: Boolean) = setBoolean(value)

    fun save(value: Boolean) = setBoolean(value)
}
