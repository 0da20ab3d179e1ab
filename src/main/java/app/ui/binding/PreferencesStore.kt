/*
 * Copies phone, SMS code, city ID and the parsed service and country from RegistrationSettings
 * once, at construction, into mutable fields.
 */
package app.ui.binding

import app.maps.util.AppType
import app.maps.util.Country
import app.settings4.RegistrationSettings

class PreferencesStore(
    @JvmField val preferences: RegistrationSettings
) {

    @JvmField
    var login: String? = preferences.phone

    @JvmField
    var password: String? = preferences.smsCode

    @JvmField
    var cityId: Int = preferences.cityId

    /**
     * Stays null when the settings hold no service string; otherwise AppType.find decides the
     * value.
     */
    @JvmField
    var service: AppType? =
        preferences.service?.let { AppType.find(it) }

    @JvmField
    var country: Country? =
        preferences.countryCode?.let { Country.fromCountryCode(it) }
}
