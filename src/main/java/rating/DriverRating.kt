package rating

import app.driver.settings.DriverExperienceConfig

/** The driver's rank on the profile screen. */
object DriverRating {

    /** The driver's work-experience level from the login's profile answer, or -1 while it is not known. */
    val rank: Int
        get() = DriverExperienceConfig.experienceLevel
}
