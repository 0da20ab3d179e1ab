package app.mapevents

import app.maps.listener.MarkerClickListener
import app.maps.listener.MarkerDragListener

/** Told of taps on map markers and of markers being dragged. */
interface MapEventListener : MarkerClickListener, MarkerDragListener
