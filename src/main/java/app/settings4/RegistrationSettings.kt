package app.settings4

import android.content.Context
import app.camera.BooleanPreferenceDelegate
import app.camera.CountViewHolder
import app.playback.PrefDelegate

class RegistrationSettings(context: Context) : app.playback.PlaybackController(context, "pltremp6") {
    /**
     * Keys k0 to k7 must stay distinct; countryCode uses k3 though declared after cityId's k4.
     */
    var phone by CountViewHolder(this, "k0")
    var smsCode by CountViewHolder(this, "k1")
    var service by CountViewHolder(this, "k2")
    var cityId by PrefDelegate(this, "k4", -1)
    var countryCode by CountViewHolder(this, "k3")
    var driverApplicationSent by BooleanPreferenceDelegate(this, "k5")
    var carApplicationSent by BooleanPreferenceDelegate(this, "k6")
    /** Set once the driver has passed registration; the status screen then offers another service. */
    var registrationPassed by BooleanPreferenceDelegate(this, "k7")
}
