/*
 * Resolves the build's flavor and store market once, on first use of the object, by matching enum
 * constants against fixed strings. getGcmType and isServiceAllowed then read those results and
 * derive a numeric type and a per-service allowance.
 */
package app.build

import app.maps.util.AppType
import java.util.Locale

object BuildVariantConfig {

    /**
     * Takes the first AppFlavor whose name is a substring of the fixed string. If none matches,
     * initialising the object throws, and every access to it then fails.
     */
    val variant: AppFlavor = AppFlavor.values().find { "seltetia".contains(it.name) }
        ?: throw NoSuchElementException(
            "seltetia not found in PultBuild.Variant"
        )

    /** The build flavor; the same as [variant]. */
    val flavor: AppFlavor
        get() = variant

    val current: AppFlavor
        get() = variant

    /** The app name the server knows this build by. */
    val appName: String
        get() = variant.value

    val market: Market = Market.values().find { "googlePlay".contains(it.value) }
        ?: throw NoSuchElementException(
            "googlePlay not found in PultBuild.Market"
        )

    /**
     * The code depends on flavor alone, except for three flavors whose code also depends on
     * market. Flavors not listed throw IllegalArgumentException instead of getting a default.
     */
    fun getGcmType(): Int = when (variant) {
        AppFlavor.myandroid -> when (market) {
            Market.HuaweiAppGallery -> 1001
            else -> 1000
        }
        AppFlavor.client7 -> 1007
        AppFlavor.elex -> 1008
        AppFlavor.fixberry -> 1004
        AppFlavor.net_by_call -> 1006
        AppFlavor.sudur -> when (market) {
            Market.HuaweiAppGallery -> 1002
            else -> 1003
        }
        AppFlavor.seltetia -> 1000
        AppFlavor.terminal24 -> 1005
        AppFlavor.turk -> when (market) {
            Market.HuaweiAppGallery -> 1011
            else -> 1010
        }
        else -> throw IllegalArgumentException("Build.get_gcm_type $variant not implemented")
    }

    fun isServiceAllowed(service: AppType, phoneNumber: String?): Boolean {
        // Development flavor allows every service
        val isDevFlavor = "googlePlaySeltetia".endsWith("SeltetiaDev")

        if (isDevFlavor) return true

        // Locale.ROOT keeps the lowercased value the same whatever the device language is.
        val isServiceExists = service.value.lowercase(Locale.ROOT) in BuildConfig.ALLOWED_WCITY
        if (!isServiceExists) {

            // A service outside the list is still allowed for this one fixed number. A null
            // phoneNumber never matches, so the result is false.
            val isWhitelistedPhone =
                phoneNumber == "70000000000"
            if (isWhitelistedPhone) return true

            return false
        }

        return true
    }
}
