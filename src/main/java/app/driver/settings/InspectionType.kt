package app.driver.settings

/** Pool loaders receive inspection changes as [InspectionResult] values. */
typealias InspectionType = InspectionResult
