package app.ui.binding

import app.maps.util.AppType
import app.maps.util.Country
import app.settings4.RegistrationSettings

/**
 * Each field is read once at construction; later preference changes need a new instance to show.
 */
class PreferencesStore(
    @JvmField val preferences: RegistrationSettings
) {

    @JvmField
    var sessionToken: String? = preferences.phonePref.getString(
        RegistrationSettings.properties[0]
    )

    @JvmField
    var userPhone: String? = preferences.smsCodePref.getString(
        RegistrationSettings.properties[1]
    )

    @JvmField
    var pendingOrderCount: Int = preferences.cityIdPref.getInt(
        RegistrationSettings.properties[3]
    )

    /**
     * A missing stored string leaves the field null, and the result of find is kept as it comes.
     */
    @JvmField
    var activeStatus: AppType? =
        preferences.servicePref.getString(
            RegistrationSettings.properties[2]
        )?.let { AppType.find(it) }

    @JvmField
    var lastParking: Country? =
        preferences.countryCodePref.getString(
            RegistrationSettings.properties[4]
        )?.let { Country.fromCountryCode(it) }
}
