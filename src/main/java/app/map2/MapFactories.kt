package app.map2

import android.content.Context
import app.mapview.MapInitializer
import app.utils.AppUtils
import feature.toggle.FeatureToggleDefaults
import feature.toggle.FeatureToggleHolder

/**
 * Each lazy builds its object on first value access and reuses it afterwards; these methods build
 * only the side the cached toggle selects.
 */
object MapFactories {

    val mapProviderA = lazy(DgisMapProvider::create)
    val mapProviderB = lazy(LegacyMapProvider::create)
    val mapHelperA = lazy(DgisMapHelper::create)
    val mapHelperB = lazy(LegacyMapHelper::create)

    /**
     * While AppUtils.storedFlag stays set, the toggle is not resolved again, so the
     * chosen provider does not change.
     */
    fun getMapProvider(context: Context): MapInitializer {
        // The toggle value is read once and then kept in AppUtils
        val cached: Boolean? = AppUtils.storedFlag
        val dgisEnabled: Boolean
        if (cached != null) {
            dgisEnabled = cached
        } else {
            // Throws if the application context is not a FeatureToggleHolder or if resolve returns
            // anything but a Boolean.
            val featureToggle = (context.applicationContext as FeatureToggleHolder).featureToggle
            val enabled = featureToggle.resolve(FeatureToggleDefaults.dgisMapEnabled) as Boolean
            dgisEnabled = enabled
            AppUtils.storedFlag = enabled
        }
        return if (dgisEnabled) {
            mapProviderA.value.initializer.value
        } else {
            mapProviderB.value.startup.value
        }
    }

    /**
     * Never returns null; either branch also creates its provider before returning its fixed id.
     */
    fun getMapLabelId(context: Context): Int? {
        // The toggle value is read once and then kept in AppUtils
        val cached: Boolean? = AppUtils.storedFlag
        val dgisEnabled: Boolean
        if (cached != null) {
            dgisEnabled = cached
        } else {
            val featureToggle = (context.applicationContext as FeatureToggleHolder).featureToggle
            val enabled = featureToggle.resolve(FeatureToggleDefaults.dgisMapEnabled) as Boolean
            dgisEnabled = enabled
            AppUtils.storedFlag = enabled
        }
        return if (dgisEnabled) {
            mapProviderA.value
            2131886080
        } else {
            mapProviderB.value
            2131886083
        }
    }
}
