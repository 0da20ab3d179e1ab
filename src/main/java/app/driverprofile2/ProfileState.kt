package app.driverprofile2

/** What the driver profile screen shows: its loading state or the loaded driver info. */
abstract class ProfileState
