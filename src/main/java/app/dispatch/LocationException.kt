package app.dispatch

/** The device cannot deliver locations, for example because its location service is missing. */
class LocationException(message: String) : Exception(message)
