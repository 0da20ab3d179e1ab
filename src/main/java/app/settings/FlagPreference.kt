package app.settings

/**
 * A family of settings that share [keyPrefix]; each member's key is the prefix followed by what
 * it is for, such as an order id or a language code.
 */
class FlagPreference(val keyPrefix: String) {

    /** Sets the flag of the member named [suffix]. */
    fun enableFor(suffix: String) {
        AppSettings.setBoolean(keyPrefix + suffix, true)
    }

    /** Sets the flag of the member named [value], as [enableFor] does. */
    fun setString(value: String) {
        enableFor(value)
    }
}
