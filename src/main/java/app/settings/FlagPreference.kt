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

    /** Stores [value] under the prefix key itself. */
    fun setString(value: String?) {
        AppSettings.setString(keyPrefix, value)
    }
}
