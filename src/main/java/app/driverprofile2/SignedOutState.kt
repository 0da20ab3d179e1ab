package app.driverprofile2

/** The driver profile could not be loaded and the driver is signed out. */
object SignedOutState : ProfileState()
