// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the map controls a MapView
// can hold. Each is a plain view with a text label that acts on the map of the MapView it sits in.
package ru.alneria.sdk.map

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.positioning.LocationService

/** The map of the nearest MapView above [view], or null while it is not inside one. */
internal fun findMap(view: View): Map? {
    var parent = view.parent
    while (parent != null) {
        if (parent is MapView) return parent.sdkMap
        parent = parent.parent
    }
    return null
}

private fun label(context: Context, text: String): TextView = TextView(context).apply {
    this.text = text
    gravity = Gravity.CENTER
    textSize = 18f
    setTextColor(android.graphics.Color.BLACK)
    setBackgroundColor(android.graphics.Color.WHITE)
    val size = (40 * resources.displayMetrics.density).toInt()
    minWidth = size
    minHeight = size
}

/** Two buttons that zoom the camera in and out by one level. */
class ZoomControl(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        addView(label(context, "+").apply { setOnClickListener { zoomBy(1f) } })
        addView(label(context, "\u2212").apply { setOnClickListener { zoomBy(-1f) } })
    }

    private fun zoomBy(delta: Float) {
        val camera = findMap(this)?.camera ?: return
        val position = camera.position
        camera.move(position.copy(zoom = Zoom(position.zoom.value + delta)))
    }
}

/** Turns the camera back to north. */
class CompassControlModel(val map: Map) {
    fun onClicked() {
        val camera = map.camera
        camera.move(camera.position.copy(bearing = Bearing(0.0)))
    }
}

class CompassControl(context: Context) : FrameLayout(context) {
    init {
        val button = label(context, "N")
        addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        button.setOnClickListener { v -> findMap(this)?.let { a(CompassControlModel(it), v) } }
    }

    companion object {
        @JvmStatic
        fun a(model: CompassControlModel, v: View?) = model.onClicked()
    }
}

/** Moves the camera to the last location the service knows. */
class MyLocationControlModel(val map: Map, val locationService: LocationService) {
    fun onClicked() {
        val location = locationService.lastLocation ?: return
        val camera = map.camera
        camera.move(camera.position.copy(point = GeoPoint(location.latitude, location.longitude)))
    }
}

class MyLocationControl(context: Context) : FrameLayout(context) {
    private val locationService = LocationService(context)

    init {
        val button = label(context, "\u25CE")
        addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        button.setOnClickListener { v -> findMap(this)?.let { a(MyLocationControlModel(it, locationService), v) } }
    }

    companion object {
        @JvmStatic
        fun a(model: MyLocationControlModel, v: View?) = model.onClicked()
    }
}

/** Shows the floor chosen in a building; null when none is. */
class IndoorControl(context: Context) : FrameLayout(context) {
    private val levelLabel = label(context, "")

    var activeLevel: Int? = null
        private set

    init {
        addView(levelLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        visibility = View.GONE
    }

    companion object {
        /** Makes [level] the active floor of [control]; null hides the control. */
        @JvmStatic
        fun c(level: Int?, control: IndoorControl) {
            control.activeLevel = level
            control.levelLabel.text = level?.toString() ?: ""
            control.visibility = if (level == null) View.GONE else View.VISIBLE
        }
    }
}
