package app.mainprofile

/** How the SOS button of the profile screen shows. */
sealed interface SosState

/** An SOS request is active. */
object SosStateActive : SosState

/** SOS is enabled and can be requested. */
object SosStateAvailable : SosState

/** SOS is not offered. */
object SosStateHidden : SosState
