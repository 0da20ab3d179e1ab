package app.driver.settings

/** The change SettingsApplier reports is an [InspectionResult]. */
typealias InspectionEvent = InspectionResult
