package app.workstatus

/** The driver's work status under the name the status screens use; one enum serves both names. */
typealias WorkStatus = app.status.DriverStatus
