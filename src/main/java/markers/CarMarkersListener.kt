package markers

/**
 * A screen that shows the drivers' car markers. It registers with CarMarkers, which redraws its
 * car marker once the marker image for the driver's car class has loaded.
 */
interface CarMarkersListener
