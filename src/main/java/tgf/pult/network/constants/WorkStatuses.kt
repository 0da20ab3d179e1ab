package tgf.pult.network.constants

/** The network layer's name for the driver's work status; one enum serves both names. */
typealias WorkStatuses = app.status.DriverStatus
