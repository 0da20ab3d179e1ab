/*
 * Starts an external navigation app to drive to a target, picking the app from a stored setting
 * that is checked against the current build flavor. openRouteApp reads the last known location,
 * builds one intent per MapProvider and starts it; when no activity can handle it, it opens that
 * app's store page instead. The two openRouteToLatLng helpers only unpack a LatLngPoint and pass
 * on the via points. getPreferredRouteApp falls back to getDefaultRouteApp for unknown or
 * disallowed names, and signUrlParams adds the signature the Yandex navigator URL carries.
 */
package app.util4

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.common2.MessageResources
import app.geo2.LatLngPoint
import app.location4.LocationTracker
import app.maps.util.AppType
import app.maps.util.Country
import app.settings.AppSettings
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

object NavigationLauncher {

    /**
     * Needs a current fix from LocationTracker as the start point; each branch of the when yields
     * one Intent, and all failures end in a toast rather than a thrown exception.
     */
    fun openRouteApp(
        ctx: Context,
        to_lat: Double,
        to_lon: Double,
        via_points: List<LatLngPoint>,
    ) {
        val last_location = LocationTracker.lastLocation
        // With no known location the method shows an error and starts nothing, even for providers
        // whose intent uses only the target.
        if (last_location == null) {
            Toaster.showErrorResource(ctx, MessageResources.noLocation)
            return
        }
        val preferredRouteApp = getPreferredRouteApp()

        // The start is written with Double.toString, while the target goes through
        // FormatUtils.formatCoordinate, so the two can be written differently in the same URL.
        val from_lat_ = last_location.latitude.toString()
        val from_lon_ = last_location.longitude.toString()
        val to_lat_ = FormatUtils.formatCoordinate(to_lat)
        val to_lon_ = FormatUtils.formatCoordinate(to_lon)

        try {
            val intent =
                when (preferredRouteApp) {
                    MapProvider.YANDEX -> {
                        var str = "yandexnavi://build_route_on_map" +
                            "?lat_from=$from_lat_&lon_from=$from_lon_" +
                            "&lat_to=$to_lat_&lon_to=$to_lon_" +
                            "&client=017"
                        if (via_points.isNotEmpty()) {
                            // Via points are numbered from zero in list order, so two points add
                            // lat_via_0/lon_via_0 and then lat_via_1/lon_via_1.
                            for ((index, point) in via_points.withIndex()) {
                                // LatLngPoint.xCoord is read as latitude and yCoord as longitude, the
                                // same way openRouteToLatLng passes its target.
                                val lat = FormatUtils.formatCoordinate(point.xCoord)
                                val lon = FormatUtils.formatCoordinate(point.yCoord)
                                str += "&lat_via_$index=$lat&lon_via_$index=$lon"
                            }
                        }
                        // The signature covers the whole query built so far, so any parameter
                        // appended after this line is not covered by it.
                        val signature = signUrlParams(str)
                        str += "&signature=$signature"

                        val uri = Uri.parse(str)
                        Intent(Intent.ACTION_VIEW, uri).apply {
                            setPackage("ru.yandex.yandexnavi")
                        }
                    }

                    MapProvider.YANDEX_MAPS -> {
                        val uri = Uri.parse("yandexmaps://maps.yandex.ru/?rtext=$from_lat_,$from_lon_~$to_lat_,$to_lon_&rtt=auto")
                        Intent(Intent.ACTION_VIEW, uri).apply {
                            setPackage("ru.yandex.yandexmaps")
                        }
                    }

                    MapProvider.CITYGUIDE -> {
                        Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "vnd.android.cursor.item/vnd.net.probki.cityguide.cmd"
                            // The CITYGUIDE and BGEO branches send the same command text and
                            // differ only in the target package; only the target is sent, not the
                            // start.
                            val str = "cgcmd delroute setroute 1 $to_lat_ $to_lon_ view 0 0 361 -1 0"
                            putExtra(Intent.EXTRA_TEXT, str)
                            setPackage("cityguide.probki.net")
                        }
                    }

                    MapProvider.BGEO -> {
                        Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "vnd.android.cursor.item/vnd.net.probki.cityguide.cmd"
                            val str = "cgcmd delroute setroute 1 $to_lat_ $to_lon_ view 0 0 361 -1 0"
                            putExtra(Intent.EXTRA_TEXT, str)
                            setPackage("net.probki.bgeo")
                        }
                    }

                    MapProvider.GOOGLE -> {
                        val uri = Uri.parse("google.navigation:q=$to_lat_,$to_lon_")
                        Intent(Intent.ACTION_VIEW, uri).apply {
                            setPackage("com.google.android.apps.maps")
                        }
                    }

                    MapProvider.DOUBLE_GIS -> {
                        // This URL puts longitude before latitude, unlike the other providers.
                        val str = "dgis://2gis.ru/routeSearch/rsType/car/from/$from_lon_,$from_lat_/to/$to_lon_,$to_lat_"
                        val uri = Uri.parse(str)
                        // No package is set here or for WAZE, so Android resolves the scheme to
                        // whatever app handles it.
                        Intent(Intent.ACTION_VIEW, uri)
                    }

                    MapProvider.WAZE -> {
                        val uri = Uri.parse("waze://?ll=$to_lat_,$to_lon_&navigate=yes")
                        Intent(Intent.ACTION_VIEW, uri)
                    }

                    MapProvider.MAPSME -> {
                        Intent("com.mapswithme.maps.pro.action.BUILD_ROUTE").apply {
                            setPackage("com.mapswithme.maps.pro")
                            // Unlike the URL branches, this passes the raw Double values as
                            // extras, not formatted strings.
                            putExtra("lat_to", to_lat)
                            putExtra("lon_to", to_lon)
                        }
                    }

                    MapProvider.NAVITEL -> {
                        val uri = Uri.parse("google.navigation:ll=$to_lat_,$to_lon_")
                        Intent(Intent.ACTION_VIEW, uri).apply {
                            setPackage("com.navitel")
                        }
                    }
                }
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).also { ctx.startActivity(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing app shows up as ActivityNotFoundException; the user is then sent to the
            // store page named by the provider's market field, and a second failure, such as no
            // store app, shows a separate message.
            if (e is ActivityNotFoundException) {
                try {
                    ctx.startActivity(
                        Intent(Intent.ACTION_VIEW).setData(
                            Uri.parse("market://details?id=" + preferredRouteApp.market)
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } catch (anfe: Exception) {
                    Toaster.showErrorResource(ctx, MessageResources.marketUnavailable)
                }
            } else {
                Toaster.showErrorResource(ctx, MessageResources.openRouteError)
            }
        }
    }

    @JvmStatic
    fun openRouteToLatLng(ctx: Context, lat_lng: LatLngPoint, via_points: List<LatLngPoint>) {
        // xCoord is passed as latitude and yCoord as longitude.
        openRouteApp(ctx, lat_lng.xCoord, lat_lng.yCoord, via_points)
    }

    @JvmStatic
    fun openRouteToLatLngNoVia(ctx: Context, lat_lng: LatLngPoint) {
        openRouteToLatLng(ctx, lat_lng, emptyList())
    }

    /**
     * A stored name counts only if it names a provider allowed for the flavor: on JUSGO a stored
     * "YANDEX" is not among GOOGLE and MAPSME, so GOOGLE from getDefaultRouteApp is returned.
     */
    fun getPreferredRouteApp(): MapProvider {
        val defaultValue = getDefaultRouteApp().name
        val stringPref = AppSettings.getString("SETTINGS_ROUTE_BUILDER_APP", defaultValue)
        var found: MapProvider? = null
        val availableApps =
            if (BuildVariantConfig.variant == AppFlavor.JUSGO) {
                arrayOf(MapProvider.GOOGLE, MapProvider.MAPSME)
            } else {
                MapProvider.values()
            }
        for (app in availableApps) {
            if (app.name == stringPref) {
                found = app
                break
            }
        }
        if (found == null) {
            return getDefaultRouteApp()
        }
        return found
    }

    /**
     * JUSGO always gets GOOGLE; TAPPY gets GOOGLE only when the stored app type, looked up through
     * AppType.find with AppType.UNKNOWN, has country TH; every other case gets YANDEX.
     */
    fun getDefaultRouteApp(): MapProvider {
        if (BuildVariantConfig.variant == AppFlavor.JUSGO) {
            return MapProvider.GOOGLE
        } else if (BuildVariantConfig.variant == AppFlavor.TAPPY) {
            val appType = AppSettings.getString("APP_TYPE", "UNKNOWN")
            val appTypeObj = AppType.find(AppType.UNKNOWN, appType)
            if (appTypeObj.country == Country.TH) {
                return MapProvider.GOOGLE
            }
        }
        return MapProvider.YANDEX
    }

    /**
     * Signs the given text with RSA over SHA-256 using a PKCS#8 key, then encodes the signature as
     * Base64 without line breaks and URL-encodes it for use as a query value.
     */
    fun signUrlParams(urlParams: String): String {
        // The PEM header and footer lines and all whitespace are removed, so that Base64.decode
        // receives only the key body.
        val PRIVATE_KEY = "PRIVATE_KEY_PLACEHOLDER"
            .replace("-----\\w+ PRIVATE KEY-----".toRegex(), "")
            .replace("\\s".toRegex(), "")
        try {
            val keyBytes = Base64.decode(PRIVATE_KEY, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")
            val keySpec = PKCS8EncodedKeySpec(keyBytes)
            val signer = Signature.getInstance("SHA256withRSA")

            val pk = keyFactory.generatePrivate(keySpec)
            signer.initSign(pk)
            signer.update(urlParams.toByteArray())
            val signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP)

            return URLEncoder.encode(signature, "utf-8")

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure in decoding, key parsing or signing gives an empty string, so the caller
            // still appends the signature parameter, only with no value.
            return ""
        }
    }
}
