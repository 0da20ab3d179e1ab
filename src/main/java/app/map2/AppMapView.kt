package app.map2

import android.content.Context
import app.maps.MapViewOptions
import app.maps.util.AppHelpers
import app.maps.util.MediaCompatHelper
import app.mapview.AbstractMapView
import app.utils.AppUtils
import feature.toggle.FeatureToggleDefaults
import feature.toggle.FeatureToggleHolder
import session.SessionFactory

class AppMapView(context: Context, mapViewOptions: MapViewOptions) : AbstractMapView(context) {

    /**
     * Shares AppUtils.storedFlag with MapFactories, so once any of them has set it, the
     * toggle is not resolved again here.
     */
    override fun getMapFactory(): SessionFactory {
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
        // Reading the lazy helper's value creates it, at most once, before the matching factory is
        // returned.
        return if (dgisEnabled) {
            MapFactories.mapHelperA.value
            AppHelpers()
        } else {
            MapFactories.mapHelperB.value
            MediaCompatHelper(0)
        }
    }

    init {
        mapViewController = getMapFactory().createSession(context, mapViewOptions)
        // -1, -1 are MATCH_PARENT, so the session view fills this view.
        addView(mapViewController.view, -1, -1)
    }
}
