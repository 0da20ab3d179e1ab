/*
 * Resolves map-layer choices and opens links or the store page. Layer state comes from two places:
 * values saved in AppSettings and the settings object reached through
 * DeviceUtils.instance.settingsOrDefault. When either of these is null, the code falls back to an
 * empty string, false or MapLayer.NONE instead of throwing. isLayerEnabled is the gate that
 * getDefaultLayer, getLayers and hasVisibleLayers all consult, and it combines FeatureGate flags
 * with settings fields. The link helpers start ACTION_VIEW intents and either drop a failed start
 * or report it.
 */
package app.common2

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.di3.DeviceUtils
import app.settings.AppSettings
import app.util4.Toaster

object LayerHelper {

    @JvmStatic
    fun getReasonName(integer: Int?): String {
        // Both null and -405 return the localized update_error_407_msg text, or an empty string
        // when PultApp has no context. Any other id looks up the name of the matching car class.
        return when (integer) {
            null, -405 -> {
                ru.seltetia.android.pult.application.PultApp.context?.getString(ru.seltetia.android.pult.R.string.update_error_407_msg) ?: ""
            }
            else -> {
                // A null anywhere in the chain, or no class with this id, yields an empty string.
                DeviceUtils.instance
                    ?.settingsOrDefault
                    ?.carClasses
                    ?.find { it.id == integer }
                    ?.name ?: ""
            }
        }
    }

    @JvmStatic
    fun getDriverAutoTypes(): List<Int> {
        // -1 is returned when no type has been saved, and it is still added to the result.
        val defaultAuto = AppSettings.getInt(
            "DRIVER_AUTO_TYPE",
            -1
        )
        // The HashSet drops duplicates, and list order follows the set, not insertion order. For
        // example, allowed types {2, 5} with 5 saved give 2 and 5 once each; with nothing saved,
        // -1 is included too.
        val set: HashSet<Int> = HashSet()
        set.addAll(
            DeviceUtils.instance
                ?.settingsOrDefault
                ?.typesAutoWhichCanTake ?: emptySet<Int>()
        )
        set.add(defaultAuto)

        return set.toList()
    }

    @JvmStatic
    fun getDefaultLayer(): MapLayer {
        val trimmedDefaultLayer = AppSettings.getString(
            "DRIVER_DEFAULT_LAYER_STR",
            null
        )
        // A saved name that exactly matches a constant wins, and it is returned without the
        // isLayerEnabled check applied below; a null or unknown name falls through.
        MapLayer.values().find { it.name == trimmedDefaultLayer }?.let { return it }

        // With no settings object or no layerDefault, the default is NONE.
        val defaultLayerStr = DeviceUtils.instance
            ?.settingsOrDefault
            ?.layerDefault ?: return MapLayer.NONE

        // This maps the settings codes to layers; any code not listed becomes NONE.
        val defaultLayer = when (defaultLayerStr) {
            "ords_map" -> MapLayer.ORDERS
            "ords_ils" -> MapLayer.HOT_ORDERS
            "ords_pre" -> MapLayer.PRE_ORDERS
            "ords_open" -> MapLayer.OPEN_ORDERS
            "minimalkas" -> MapLayer.MINIMALKI
            "coeff" -> MapLayer.COEFFICIENT
            "drivers_map" -> MapLayer.DRIVERS_MAP
            else -> MapLayer.NONE
        }

        // A configured default that is turned off is downgraded: "coeff" while LAYER_COEFFICIENTS
        // is off gives NONE.
        return if (isLayerEnabled(defaultLayer)) {
            defaultLayer
        } else {
            MapLayer.NONE
        }
    }

    /** The map layers that are turned on, NONE left out. */
    @JvmStatic
    fun getLayers(): List<MapLayer> = MapLayer.values().filter { it != MapLayer.NONE && isLayerEnabled(it) }

    @JvmStatic
    fun hasVisibleLayers(): Boolean {
        // Without the LAYERS feature no layer counts as visible, whatever the per-layer flags say.
        if (FeatureGate.isFeatureEnabled(AppFeature.LAYERS)) {
            // NONE passes isLayerEnabled through the else branch, so it is dropped from the count;
            // the result equals getLayers().isNotEmpty().
            val enabledLayersCount = MapLayer.values().filter { isLayerEnabled(it) }.count { it != MapLayer.NONE }
            return enabledLayersCount > 0
        }
        return false
    }

    /**
     * Check if a layer is visible according to the app settings
     *
     * @param layer layer to check
     *
     * @return true if the layer is enabled
     */
    @JvmStatic
    fun isLayerEnabled(layer: MapLayer): Boolean {
        // Layers not listed here, NONE among them, are always enabled.
        return when (layer) {
            MapLayer.COEFFICIENT -> FeatureGate.isFeatureEnabled(AppFeature.LAYER_COEFFICIENTS)
            MapLayer.ORDERS -> FeatureGate.isFeatureEnabled(AppFeature.LAYER_ORDERS)
            // This needs both the feature flag and the settings field; a missing settings object
            // counts as off.
            MapLayer.PRE_ORDERS -> {
                FeatureGate.isFeatureEnabled(AppFeature.MENU_PRE_ORDERS) &&
                        DeviceUtils.instance?.settingsOrDefault?.layerLorvoDex ?: false
            }
            MapLayer.HOT_ORDERS -> {
                FeatureGate.isFeatureEnabled(AppFeature.MENU_ILS) &&
                        DeviceUtils.instance?.settingsOrDefault?.layerPoolIlsOrders ?: false
            }
            // This depends only on settings, with no FeatureGate check: both apOpenEnabled and
            // layerPoolOpenOrders must be true. Elvis binds tighter than &&, so each null side
            // counts as false.
            MapLayer.OPEN_ORDERS -> {
                DeviceUtils.instance?.settingsOrDefault?.apOpenEnabled ?: false &&
                        DeviceUtils.instance?.settingsOrDefault?.layerPoolOpenOrders ?: false
            }
            MapLayer.MINIMALKI -> FeatureGate.isFeatureEnabled(AppFeature.LAYER_MINIMALKAS)
            MapLayer.VERVEX_GAX_STATIONS -> FeatureGate.isFeatureEnabled(AppFeature.MAP_LAYER_VERVEX_GAX_STATIONS)
            MapLayer.DRIVERS_MAP -> DeviceUtils.instance?.settingsOrDefault?.layerDriversMapEnabled ?: false
            else -> true
        }
    }

    /**
     * Open a link
     *
     * @param link link to open
     */
    @JvmStatic
    fun openLink(context: Context, link: String) {
        // Any failure to start the activity, such as no app handling the URI, is dropped, and the
        // caller gets no signal.
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(link)
                }
            )
        } catch (e: Exception) {
            // ignored
        }
    }

    @JvmStatic
    fun openAppInStore(context: Context, app_id: String) {
        // The market: scheme is tried first. If that start throws, the web store URL is tried, and
        // the openUrlFailed error is shown only when both fail.
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("market://details?id=$app_id")
                }
            )
        } catch (err: Exception) {
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("https://play.google.com/store/apps/details?id=$app_id")
                    }
                )
            } catch (e: Exception) {
                Toaster.showErrorDetails(context, MessageResources.openUrlFailed)
            }
        }
    }
}
