package app.startup

import android.app.Application
import app.coroutine.PultSettings
import app.driver.DriverRepository

/**
 * What the app's start needs from the component: the application, the driver's repository and
 * the settings.
 */
class AppStartup(
    val application: Application,
    val driverRepository: DriverRepository,
    val pultSettings: PultSettings
)
