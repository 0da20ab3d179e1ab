/*
 * Glide target for a marker download started by CarMarkers.loadMarker. On success it caches the
 * bitmap under the key it was given and records default images. It then clears the in-flight flag
 * and, on each registered map fragment, refreshes the driver's own marker when the city and car
 * type match the saved driver settings. When a specific image fails, it asks loadMarker for the
 * group default unless that group is known to have none. When a default image fails, it records
 * that the group has none.
 */
package app.markers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.media.ImageCache
import app.settings.AppSettings
import app.util4.AppHelpers
import app.utils.AppUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

class MarkerImageTarget(
    private val context: Context,
    private val groupId: Int,
    private val carType: Int,
    private val cityId: Int,
    private val cacheKey: String,
    private val defaultPic: Boolean
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        if (defaultPic) {
            AppUtils.log(
                LOG_KEY,
                "default_pic loaded, using for $carType"
            )
            
            // loadMarker checks this set before choosing between the default image and the
            // car-type image.
            CarMarkers.defaultPicLoaded.add(cacheKey)
            val iCache: ImageCache = ImageCache.instance
            iCache.put(cacheKey, bitmap)
        } else {
            AppUtils.log(
                LOG_KEY,
                "$carType loaded"
            )
            val iCache: ImageCache = ImageCache.instance
            iCache.put(cacheKey, bitmap)
        }

        val c = CarMarkers.loadingNow[cacheKey]
        if (c != null) {
            c.isEnabled = false
        }
        if (CarMarkers.hasCallbacks()) {
            // Each registered callback must be a MainMapFragment; any other type throws
            // ClassCastException here.
            for (activity in CarMarkers.callbacks) {
                val fragment: MainMapFragment =
                    activity as MainMapFragment
                // In the AUTOFLOT flavor no fragment marker is refreshed.
                if (BuildVariantConfig.variant === AppFlavor.AUTOFLOT) continue
                val city: String = AppSettings.getString("DRIVER_CITY", "0")!!
                // The driver city is stored as a string; a value that is not a number skips this
                // fragment.
                val idx = city.toIntOrNull() ?: continue
                if (cityId == idx) {
                    // Only an image for the driver's own vehicle type triggers a refresh.
                    if (carType != AppSettings.getInt("DRIVER_AUTO_TYPE", -1)) continue
                    // A fragment that is not attached, or whose map manager or car marker is not
                    // ready yet, is skipped.
                    val ctx = fragment.getContext() ?: continue
                    val mapManager = fragment.mapOverlayManager ?: continue
                    val taxiMarker = fragment.carMarker ?: continue
                    mapManager.updateMarker(
                        taxiMarker,
                        null,
                        null,
                        null,
                        null,
                        AppHelpers.getDriverMarker(ctx, 1.0f)
                    )
                }
            }
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        val c =
            CarMarkers.loadingNow[cacheKey]
        if (c != null) {
            c.isEnabled = false
        }
        if (defaultPic) {
            AppUtils.log(
                LOG_KEY,
                "img_group $groupId doesn't has default pic"
            )
            // Later failures of specific images in this group will not try the default again.
            CarMarkers.defaultPicAvailability[groupId] =
                false
            return
        }
        // Unknown availability counts as "may have a default picture"
        val hasDefaultPic: Boolean =
            CarMarkers.defaultPicAvailability[groupId] != false
        if (hasDefaultPic) {
            AppUtils.log(
                LOG_KEY,
                carType.toString() + " load error, try to get default pic"
            )
            // Requests the default image; loadMarker still applies its attempt throttling to this
            // call.
            CarMarkers.loadMarker(context, carType, cityId, true)
        } else {
            AppUtils.log(
                LOG_KEY,
                "$carType load error"
            )
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}

    companion object {
        const val LOG_KEY: String = "CarClassMarkersImageLoader"
    }
}
