package app.map

/**
 * How the map follows the route: not at all, centred on the car, or zoomed out to show every
 * point of the route.
 */
enum class Route {
    DISABLED,
    CAR,
    PREVIEW;

    companion object {
        /** The route through its points, which the map shows as the preview. */
        @JvmField
        val POINTS = PREVIEW
    }
}
