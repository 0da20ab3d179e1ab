package helpers

import android.content.Context
import android.graphics.Bitmap
import app.util4.AppHelpers

/** The route map's marker images, drawn by AppHelpers. */
object MarkerBitmaps {
    /** The driver's own vehicle marker, shrunk by scale. */
    fun createCarMarker(context: Context, scale: Float): Bitmap =
        AppHelpers.getDriverMarker(context, scale)

    /** The first address pin, with the distance as title and a header under it. */
    fun createStartMarker(context: Context, autoType: Int, title: String, subtitle: String, scale: Float): Bitmap =
        AppHelpers.createMarkerBitmap(context, autoType, title, subtitle, scale)

    /** A later address pin, labelled with its number in the route. */
    fun createPointMarker(context: Context, index: Int, scale: Float): Bitmap =
        AppHelpers.createCarMarker(context, index, scale)
}
