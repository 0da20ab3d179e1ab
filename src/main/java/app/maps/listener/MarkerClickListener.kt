package app.maps.listener

import app.mapevents.MarkerListener

/** Told when the user taps a map marker; the same callback as [MarkerListener]. */
interface MarkerClickListener : MarkerListener
