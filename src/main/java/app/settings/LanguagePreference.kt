package app.settings

/**
 * A family of settings of [AppSettings] that share [keyPrefix], one per chat: a member's key is
 * the prefix followed by the chat's name. [type] is read as in [TypedPreference] (2: a String).
 */
class LanguagePreference(val keyPrefix: String, val type: Int)
