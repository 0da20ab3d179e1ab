package app.firebase.status

/** A tariff row of the auto-pilot settings; one class serves both names. */
typealias SettingsTariffItem = ApSettTariffItem
