package app.firebase.status

/** A row of the auto-pilot settings list: a group of tariffs or a single tariff or option. */
sealed class SettingsItem
