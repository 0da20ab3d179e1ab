package app.maps

/** A polygon drawn on a map, whichever map engine drew it; the engine removes it again by this handle. */
interface MapPolygon
