package app.mapview

/**
 * What a map view is handed to pass its touch events on to. Neither map view forwards events
 * yet, so the type carries no method.
 */
interface MapMotionEventListener
