package app.settings

/** Some callers name a stored setting SettingItem; it is [TypedPreference]. */
typealias SettingItem = TypedPreference
