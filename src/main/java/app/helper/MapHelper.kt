package app.helper

/** Held by the Google map adapter for the map's ground overlays; none are drawn, so it keeps no state. */
class MapHelper
