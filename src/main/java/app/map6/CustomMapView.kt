/*
 * Extends the Google Maps view so that, when zoom is centered, it watches touches itself and
 * switches the map's gesture flags on every event. A tap with two fingers zooms the camera out
 * through its own animation. The map comes from getMapAsync when the view is attached and is
 * stored in googleMap. Until then, every map call is skipped. Zoom animations use this view as
 * their callback, so scroll-only gestures come back when an animation ends or is cancelled. While
 * mapTouchable is false, every touch is refused and all tracking state is cleared.
 */
package app.map6

import android.content.Context
import android.os.Build
import android.os.RemoteException
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import app.camera.CameraUtils
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import app.mapview.MapMotionEventListener
import app.maps.GesturesConfig
import app.maps.MapViewOptions

class CustomMapView(context: Context, options: GoogleMapOptions) : MapView(context, options), GoogleMap.CancelableCallback {
    /**
     * Only setupMap reads this, so a style set here after the map is ready has no effect until the
     * next attach.
     */
    var styleConfig: MapViewOptions? = null

    /**
     * Stays null until setupMap runs. Every use checks for null, so gesture and zoom settings made
     * before then change only fields.
     */
    var googleMap: GoogleMap? = null

    private var gestureDetector: GestureDetector = GestureDetector(context, GestureDetector.SimpleOnGestureListener())

    private var scaleDetector: ScaleGestureDetector = ScaleGestureDetector(context, ScaleGestureDetector.SimpleOnScaleGestureListener())

    /**
     * Returns the camera target, or null when there is no map. A RemoteException is thrown again
     * as RuntimeRemoteException, as in the rest of the class.
     */
    private val cameraLocation: LatLng?
        get() = googleMap?.let { map ->
            val position: CameraPosition? = try {
                map.cameraPosition
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
            position?.target
        }

    /**
     * Counts the pointers down, by this class's own tally. It is set to 0 on ACTION_UP, after a
     * two-finger zoom-out, and while the view is not touchable.
     */
    private var touchCount = 0

    private var pendingTapTime = 0L

    private var pinchDistance = -1f

    /**
     * Holds the eventTime of the latest ACTION_DOWN. Pointer events check quickTap against it, and
     * ACTION_UP sets it back to 0.
     */
    private var lastTapTime = 0L

    /**
     * Holds the time the second pointer went down. A two-finger tap is measured from this time.
     */
    private var multiTouchTime = 0L

    private var awaitingDoubleTap = false

    /**
     * Set when a pointer down or up comes within the jump-tap timeout of the first down. Once
     * every finger is up, a quick tap leaves all map gestures off.
     */
    private var quickTap = false

    private var lastCameraLocation: LatLng? = null

    /**
     * Starts false, so dispatchTouchEvent refuses every touch until a caller turns this on.
     */
    var mapTouchable: Boolean = false

    var mapZoomCentered: Boolean = false
        set(mapZoomCentered) {
            field = mapZoomCentered
            googleMap?.uiSettings?.let { settings ->
                try {
                    settings.isScrollGesturesEnabledDuringRotateOrZoom = !mapZoomCentered
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }
        }

    /**
     * With no map yet, styling waits for MapReadyListener. That listener styles the map but does
     * not store it in googleMap.
     */
    fun setMapStyle(styleId: Int) {
        if (googleMap == null) {
            getMapAsync(MapReadyListener(this, styleId))
        } else {
            googleMap?.run {
                CameraUtils.setMapStyle(this, context, styleId)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so setupMap runs again after each reattach.
        getMapAsync { setupMap(it) }
    }

    private fun setupMap(map: GoogleMap) {
        styleConfig?.styleResId?.let {
            CameraUtils.setMapStyle(map, context, it)
        }

        // The map is stored first, so the gesture config and centered zoom reach its settings.
        this.googleMap = map
        this.setGesturesConfig(GesturesConfig.SCROLL_ONLY)
        // Assigning the field to itself runs the setter, which pushes the stored value into the
        // settings of the map that now exists.
        mapZoomCentered = mapZoomCentered

        // Saves the camera target each time the camera stops moving.
        map.setOnCameraIdleListener { lastCameraLocation = cameraLocation }

        try {
            // Zoom is held between 4 and defaultZoom.
            map.setMaxZoomPreference(defaultZoom)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            map.setMinZoomPreference(4f)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    fun setMapMotionEventListener(listener: MapMotionEventListener) {

    }

    /**
     * Rotate and tilt are always off. Only scroll and zoom follow the config. With no map this
     * does nothing.
     */
    private fun setGesturesConfig(config: GesturesConfig) {
        googleMap?.uiSettings?.apply {
            try { isScrollGesturesEnabled = config.scrollEnabled } catch (e: RemoteException) { throw RuntimeRemoteException(e) }
            try { isRotateGesturesEnabled = false } catch (e: RemoteException) { throw RuntimeRemoteException(e) }
            try { isZoomGesturesEnabled = config.zoomEnabled } catch (e: RemoteException) { throw RuntimeRemoteException(e) }
            try { isTiltGesturesEnabled = false } catch (e: RemoteException) { throw RuntimeRemoteException(e) }
        }
    }

    /**
     * Animations started by touch turn every gesture off first. Both ends of the animation
     * therefore put scrolling back.
     */
    override fun onCancel() {
        this.setGesturesConfig(GesturesConfig.SCROLL_ONLY)
    }

    override fun onFinish() {
        this.setGesturesConfig(GesturesConfig.SCROLL_ONLY)
    }

    /**
     * Each odd size is rounded down to even, for example 1081 to 1080, while 0 and the measure
     * mode are kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        if (width != 0 && width % 2 != 0) width--
        val newWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec))

        var height = MeasureSpec.getSize(heightMeasureSpec)
        if (height != 0 && height % 2 != 0) height--
        val newHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec))

        super.onMeasure(newWidthSpec, newHeightSpec)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when {
            // Clears all tap tracking and returns false, so the event is neither handled nor
            // passed on to the map.
            !mapTouchable -> {
                touchCount = 0
                pendingTapTime = 0L
                pinchDistance = -1f
                lastTapTime = 0L
                multiTouchTime = 0L
                awaitingDoubleTap = false
                quickTap = false
                lastCameraLocation = null
                return false
            }
            !mapZoomCentered -> {
                // Without centered zoom, the map handles its own gestures.
                return super.dispatchTouchEvent(ev)
            }
            else -> {
                // Every timing check uses the event's own timestamp, not the wall clock.
                val now = ev.eventTime

                gestureDetector.onTouchEvent(ev)

                when (ev.action.and(MotionEvent.ACTION_MASK)) {
                    MotionEvent.ACTION_DOWN -> {
                        quickTap = false
                        lastTapTime = now
                        touchCount = 1
                    }
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        quickTap = (now - lastTapTime) <= ViewConfiguration.getJumpTapTimeout()
                        ++touchCount
                        if (touchCount == 2) {
                            multiTouchTime = now
                        }
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        quickTap = (now - lastTapTime) <= ViewConfiguration.getJumpTapTimeout()
                        --touchCount
                        // Two pointers at POINTER_UP means one of two fingers is lifting. For
                        // example, with a second down at 1000 and this up at 1080 under a tap
                        // timeout of 100, 80 ≤ 100, so the camera zooms out over 400 ms. True is
                        // returned and the map never gets the event.
                        if (ev.pointerCount == 2 && (now - multiTouchTime) <= ViewConfiguration.getTapTimeout()) {
                            multiTouchTime = 0L
                            this.setGesturesConfig(GesturesConfig.NONE)
                            googleMap?.let { map ->
                                val update = try {
                                    CameraUpdateFactory.zoomOut()
                                } catch (e: RemoteException) {
                                    throw RuntimeRemoteException(e)
                                }
                                map.animateCamera(update, 400, this)
                            }
                            touchCount = 0
                            return true
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        touchCount = 0

                        // The zoom-in runs only while awaitingDoubleTap is set and this up falls
                        // within the double-tap timeout of lastTapTime. Both paths clear
                        // lastTapTime and the flag.
                        if (awaitingDoubleTap && ((now - lastTapTime) <= ViewConfiguration.getDoubleTapTimeout())) {
                            lastTapTime = 0L
                            awaitingDoubleTap = false
                            this.setGesturesConfig(GesturesConfig.NONE)

                            googleMap?.let { map ->
                                val update = try {
                                    CameraUpdateFactory.zoomIn()
                                } catch (e: RemoteException) {
                                    throw RuntimeRemoteException(e)
                                }
                                map.animateCamera(update, 400, this)
                                return true
                            }
                            // The up is taken here even when there is no map, so super never sees
                            // it.
                            return true

                        } else {
                            lastTapTime = 0L
                            awaitingDoubleTap = false
                        }
                    }
                }

                when {
                    // Sets the map's gestures from the pointer count. At 0 they are all off after
                    // a quick tap and scroll-only otherwise. At 1 they are zoom-only while a
                    // double tap is awaited and scroll-only otherwise. At 2 or more they are all
                    // off.
                    touchCount < 1 -> {
                        if (quickTap) {
                            this.setGesturesConfig(GesturesConfig.NONE)
                        } else {
                            this.setGesturesConfig(GesturesConfig.SCROLL_ONLY)
                        }
                    }
                    touchCount == 1 -> {
                        if (awaitingDoubleTap) {
                            if (googleMap != null) {
                                this.setGesturesConfig(GesturesConfig.ZOOM_ONLY)
                            }
                        } else {
                            this.setGesturesConfig(GesturesConfig.SCROLL_ONLY)
                        }
                    }
                    touchCount > 1 -> {
                        this.setGesturesConfig(GesturesConfig.NONE)
                    }
                }

                scaleDetector.onTouchEvent(ev)
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    companion object {
        /**
         * Gives 16 on API 22 and 19 on every other level. setupMap uses it as the maximum zoom.
         */
        val defaultZoom: Float = when {
            Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 -> 16F
            else -> 19F
        }
    }
}
