package app.driverprofile2

/** The driver profile is being loaded. */
object LoadingState : ProfileState()
