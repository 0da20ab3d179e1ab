package app.driver.settings

/** Hash changes are reported as [InspectionResult] values. */
typealias HashEvent = InspectionResult
