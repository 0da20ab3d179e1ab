package app.firebase.status

/** A group of tariff rows of the auto-pilot settings; one class serves both names. */
typealias SettingsGroupItem = ApSettGroupItem
