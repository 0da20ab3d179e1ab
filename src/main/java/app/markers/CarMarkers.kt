/*
 * Resolves a bitmap for a vehicle marker on the map. It returns a bitmap from ImageCache when one
 * is there; otherwise it starts an asynchronous Glide download from the current server and returns
 * a placeholder drawable chosen by vehicle type. Per-key attempt state in loadingNow throttles
 * repeated downloads. MarkerImageTarget receives the result, stores it in ImageCache, updates the
 * shared maps here, and can call loadMarker again with defaultPic set to fetch the group's default
 * image. A downloaded bitmap is returned only by a later call that finds it in the cache.
 */
package app.markers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.build.BuildVariantConfig
import app.di3.DeviceUtils
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.media.ImageCache
import app.servers.ServerEndpoints
import app.settings.AppSettings
import app.settings3.SettingsEntity
import app.text.CallbackRegistry
import app.utils.AppUtils
import com.bumptech.glide.Glide
import network.UrlCacheKey
import ru.seltetia.android.pult.R
import server.ServerAddress
import server.ServerManager
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

//
// Manager class to download and cache vehicle marker images from the server
//
object CarMarkers : CallbackRegistry() {
/**
 * Download attempt state keyed by the dataObject string built in loadMarker; it holds the
 * in-flight flag, the attempt count and the time of the last attempt. It is a synchronized
 * wrapper, so each single get or put is atomic.
 */
@JvmField
    val loadingNow: MutableMap<String, PlaybackState> = Collections.synchronizedMap<String, PlaybackState>(HashMap())
    /**
     * Keyed by image group. MarkerImageTarget stores false here when a group's default image fails
     * to load; a group with no entry is treated as possibly having one.
     */
    val defaultPicAvailability: MutableMap<Int, Boolean> = Collections.synchronizedMap<Int, Boolean>(
        HashMap<Int, Boolean>()
    )

    /**
     * Filled by MarkerImageTarget when a default image loads. loadMarker reads it to decide
     * whether to ask the server for the default image instead of the car-type image.
     */
    @JvmField
    val defaultPicLoaded: MutableSet<String> = Collections.synchronizedSet<String>(HashSet<String>())

    @kotlin.jvm.JvmStatic
    fun getPlaceholderBitmap(context: Context): Bitmap {
        // Map AppType to VehicleType, then to drawable resource
        val appTypeStr: String? = AppSettings.getString("APP_TYPE", AppType.UNKNOWN.name)
        val appType = AppType.findOrDefault(AppType.UNKNOWN, appTypeStr)
        val vehicleType: VehicleType = appType.vehicleType
        // Vehicle types with ordinals 0, 1, 2 and 4 get the taxi drawable, and 3, 5 and 6 get the
        // bus drawable; any other ordinal throws NoWhenBranchMatchedException.
        val resId = when (vehicleType.ordinal) {
            0, 1, 2, 4 -> R.drawable.v_taxi
            3, 5, 6 -> R.drawable.v_bus
            else -> throw NoWhenBranchMatchedException()
        }

        return BitmapFactory.decodeResource(context.getResources(), resId)
    }

    @kotlin.jvm.JvmStatic
    fun loadMarker(
        context: Context,
        carType: Int,
        cityId: Int,
        defaultPic: Boolean
        /* Load default picture from server */
    ): Bitmap {
        // Data Object
        val dataObject: String =
            carType.toString() + "_markers_v1_" + cityId

        // Settings Entity
        var imgGroup = 0
        // imgGroup stays 0 when no settings entity is available.
        run {
            val s: SettingsEntity? =
                DeviceUtils.instance?.getSettingsOrDefault()
            if (s != null) {
                val TYPE = AppType.findOrDefault(
                    AppType.UNKNOWN,
                    AppSettings.getString("APP_TYPE", AppType.UNKNOWN.name)
                )
                // Image group is chosen by the build flavor
                when (BuildVariantConfig.variant.ordinal) {
                    3 -> {
                        imgGroup = 7
                        if (TYPE.vehicleType == VehicleType.TAXI) {
                            imgGroup = 6
                        }
                    }

                    7 -> imgGroup =
                        if (TYPE.vehicleType == VehicleType.TAXI) 14 else 11

                    else -> imgGroup = s.imgGroup
                }
            }
        }

        // Car Class keys
        val defaultKey = "" + imgGroup + carType
        // -1 selects the group's default image in the URL. For example, with imgGroup 7, carType 3
        // and no default requested, the URL ends in ".../7/marker/3_<marker>.png"; with a default
        // it ends in ".../7/marker/-1_<marker>.png".
        val currentCarClassId =
            if (!(defaultPic || defaultPicLoaded.contains(defaultKey))) carType else -1

        val strMarker: String = context.getString(R.string.marker)
        // The server is picked in this order: the current address, then the last address restored
        // once, then the configured endpoint. Each one is passed through withPriorityOffset.
        var serverOnline: ServerAddress? =
            ServerManager.currentAddress
        if (serverOnline != null) {
            serverOnline = ServerManager.withPriorityOffset(serverOnline)
        } else {
            serverOnline = ServerManager.restoreLastAddressOnce()
            if (serverOnline != null) {
                serverOnline = ServerManager.withPriorityOffset(serverOnline)
            } else {
                serverOnline = ServerManager.withPriorityOffset(ServerEndpoints.getServerConfig())
            }
        }

        val onlineUrl: ServerAddress = serverOnline
        val markerUrl: String =
            "http://" + onlineUrl.host + ":" + onlineUrl.port + "/web_ac/taxi_spb/img/cars/mobile/" +
                    imgGroup + "/marker/" + currentCarClassId + "_" + strMarker + ".png"

        // Default and specific images are cached apart: carType 12 gives "marker_12_def" or
        // "marker_12".
        val cacheKey: String = if (defaultPic) {
            "marker_" + carType + "_def"
        } else {
            "marker_" + carType
        }

        try {
            val cachedBitmap: Bitmap? = ImageCache.instance.get(cacheKey)
            if (cachedBitmap != null) {
                AppUtils.log(
                    LOG_KEY,
                    carType.toString() + " from memory cache, " + cacheKey
                )
                return cachedBitmap
            }
            val c: PlaybackState? = loadingNow[dataObject]
            // A new download is skipped after 3 attempts, while one is still flagged in flight, or
            // within 10 seconds of the last attempt. For example, a call 5000 ms after an attempt
            // is skipped.
            if (c != null && (c.count >= 3 || (System.currentTimeMillis() - c.timestamp) <= 10000 || c.isEnabled)) {
                AppUtils.log(
                    LOG_KEY,
                    carType.toString() + " skip load, it's loading now or max load attempt"
                )
            } else {
                AppUtils.log(
                    LOG_KEY,
                    "$carType load $markerUrl"
                )
                // A fresh entry gets timestamp -1 and count 0, and the code below raises its count
                // to 1.
                if (c == null) {
                    val newC: PlaybackState = PlaybackState()
                    newC.isEnabled = false
                    newC.count = 0
                    newC.timestamp = -1
                    loadingNow[dataObject] = newC
                }

                // These steps mark the entry in flight, add one to its attempt count and record
                // the attempt time, so the check above throttles the calls that follow.
                val c2: PlaybackState? = loadingNow[dataObject]
                if (c2 != null) {
                    c2.isEnabled = true
                }
                val c3: PlaybackState? = loadingNow[dataObject]
                if (c3 != null) {
                    c3.count = (if ((loadingNow[dataObject] == null)) 0 else loadingNow[dataObject]!!.count) + 1
                }
                val c4: PlaybackState? = loadingNow[dataObject]
                if (c4 != null) {
                    c4.timestamp = System.currentTimeMillis()
                }
                val builder = Glide.with(context)
                    .asBitmap()
                    .load(UrlCacheKey(markerUrl))
                    .centerCrop()

                val currentCarClassTarget = MarkerImageTarget(
                    context,
                    imgGroup,
                    carType,
                    cityId,
                    cacheKey,
                    defaultPic
                )
                // The download runs asynchronously; the result reaches MarkerImageTarget, not this
                // method.
                builder.into(currentCarClassTarget)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing the in-flight flag keeps a failed start from blocking later attempts until
            // the 10-second window has passed.
            loadingNow[dataObject]?.isEnabled = false
        }

        // Placeholder icon wait until actual bitmap will be loaded
        return getPlaceholderBitmap(context)
    }

    /**
     * Log tag; MarkerImageTarget uses the same string.
     */
    const val LOG_KEY: String = "CarClassMarkersImageLoader"
}
