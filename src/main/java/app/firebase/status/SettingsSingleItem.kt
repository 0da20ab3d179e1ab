package app.firebase.status

/** A single tariff or option row of the auto-pilot settings; one class serves both names. */
typealias SettingsSingleItem = ApSettSingleItem
