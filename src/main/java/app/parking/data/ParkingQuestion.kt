package app.parking.data

/** A question about a parking the driver is asked to answer, with its [id]. */
class ParkingQuestion(@JvmField val id: String, @JvmField val question: String)
