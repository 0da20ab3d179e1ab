package app.firebase.status

/** An option row of the auto-pilot settings; one class serves both names. */
typealias SettingsOptionItem = ApSettOptionItem
