package app.database

import app.driverrating.DriverLevel

/**
 * The driver's scores as the server counts them ("scores"), their sum and the driver's level.
 * Every score starts at 0 and the level at UNDEFINED until the parser sets them.
 */
class DriverScores {
    var ratingAp: Int = 0
    var rating: Int = 0
    var onLine: Int = 0
    var breaches: Int = 0
    var cPorter: Int = 0
    var total: Int = 0
    var level: DriverLevel = DriverLevel.UNDEFINED
}
