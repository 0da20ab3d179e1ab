/*
 * Wraps one of two map backends in a FrameLayout and forwards lifecycle calls and touch settings
 * to whichever one mapViewController holds. Each method branches on whether the holder is a
 * Holder2Gis or a HolderGoogle, then casts its holder or extra to that backend's concrete classes.
 * Because getMapType uses the when as a value without else, these two holders are the only cases.
 * mapViewController is lateinit and must be assigned before any method here runs, or
 * UninitializedPropertyAccessException is thrown.
 */
package app.mapview

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import app.callbacks2.DgisMapController
import app.map3.CustomMapView as CustomMapView2Gis
import app.map4.Holder2Gis
import app.map4.HolderGoogle
import app.map4.MapHolder
import app.map6.CustomMapView
import session.SessionFactory as MapFactory
import app.maps.LogoParams
import app.maps2.GoogleMapAdapter

abstract class AbstractMapView(context: Context) : FrameLayout(context) {

    lateinit var mapViewController: MapHolder

    /**
     * The tag goes unchanged to the holder's onMapReady, which decides when the callback runs.
     */
    fun registerCallback(tag: String, callback: (mapView: Any?) -> Unit) {
        mapViewController.onMapReady(tag, callback)
    }

    /**
     * Same as registerCallback, but with a null tag in place of a name.
     */
    fun registerGlobalCallback(callback: (mapView: Any?) -> Unit) {
        when (mapViewController) {
            is Holder2Gis -> mapViewController.onMapReady(null, callback)
            is HolderGoogle -> mapViewController.onMapReady(null, callback)
        }
    }

    // Only the Google map view needs to be driven through the lifecycle calls.
    fun onCreate(savedInstanceState: Bundle?) {
        when (mapViewController) {
            is Holder2Gis -> Unit
            is HolderGoogle -> (mapViewController.holder as CustomMapView).onCreate(savedInstanceState)
        }
    }

    /**
     * onDestroy is the only lifecycle call that reaches the 2GIS side, destroying its extra if
     * that is non-null. The Google side destroys the view first and then the adapter held in
     * extra.
     */
    fun onDestroy() {
        when (mapViewController) {
            is Holder2Gis -> (mapViewController.extra as DgisMapController?)?.onDestroy()
            is HolderGoogle -> {
                (mapViewController.holder as CustomMapView).onDestroy()
                (mapViewController.extra as GoogleMapAdapter?)?.onDestroy()
            }
        }
    }

    fun onLowMemory() {
        when (mapViewController) {
            is Holder2Gis -> Unit
            is HolderGoogle -> {
                (mapViewController.holder as CustomMapView).onLowMemory()
            }
        }
    }

    fun onResume() {
        when (mapViewController) {
            is Holder2Gis -> Unit
            is HolderGoogle -> {
                (mapViewController.holder as CustomMapView).onResume()
            }
        }
    }

    fun onPause() {
        when (mapViewController) {
            is Holder2Gis -> Unit
            is HolderGoogle -> {
                (mapViewController.holder as CustomMapView).onPause()
            }
        }
    }

    /**
     * Maps the holder's class to its MapProvider constant.
     */
    fun getMapType(): MapProvider {
        return when (mapViewController) {
            is Holder2Gis -> MapProvider._2Gis
            is HolderGoogle -> MapProvider.GoogleMaps
        }
    }

    fun onStart() {
        when (mapViewController) {
            is Holder2Gis -> Unit
            is HolderGoogle -> {
                (mapViewController.holder as CustomMapView).onStart()
            }
        }
    }

    fun onStop() {
        when (mapViewController) {
            is Holder2Gis -> Unit
            is HolderGoogle -> {
                (mapViewController.holder as CustomMapView).onStop()
            }
        }
    }

    /**
     * Keeps the inner map view's clickable flag in step with this container's.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        mapViewController.view.isClickable = clickable
    }

    /**
     * Logo placement applies only to the 2GIS view. For Google maps the params are ignored.
     */
    fun setMapLogoParams(params: LogoParams) {
        when (mapViewController) {
            is Holder2Gis -> (mapViewController.holder as CustomMapView2Gis).setMapLogoParams(params)
            is HolderGoogle -> Unit
        }
    }

    /**
     * Both backends get the same listener, each through its own view class.
     */
    fun setMapMotionEventListener(listener: MapMotionEventListener) {
        when (mapViewController) {
            is Holder2Gis -> (mapViewController.holder as CustomMapView2Gis).setMapMotionEventListener(listener)
            is HolderGoogle -> (mapViewController.holder as CustomMapView).setMapMotionEventListener(listener)
        }
    }

    /**
     * The 2GIS view takes a setter call, while the Google view takes a property assignment.
     */
    fun setMapTouchable(touchable: Boolean) {
        when (mapViewController) {
            is Holder2Gis -> (mapViewController.holder as CustomMapView2Gis).setMapTouchable(touchable)
            is HolderGoogle -> (mapViewController.holder as CustomMapView).mapTouchable = touchable
        }
    }

    fun setMapZoomCentered(zoomCentered: Boolean) {
        when (mapViewController) {
            is Holder2Gis -> (mapViewController.holder as CustomMapView2Gis).setMapZoomCentered(zoomCentered)
            is HolderGoogle -> (mapViewController.holder as CustomMapView).mapZoomCentered = zoomCentered
        }
    }

    /**
     * Each subclass supplies its own factory. Nothing in this class calls it.
     */
    abstract fun getMapFactory(): MapFactory
}
