package id

/** Callers name the driver profile DriverInfo; it is [DriverInfoEntity]. */
typealias DriverInfo = DriverInfoEntity
