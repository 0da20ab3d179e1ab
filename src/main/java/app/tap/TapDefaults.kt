package app.tap

import ru.alneria.sdk.map.ScreenDistance

/** How taps on the map are matched to the objects drawn on it. */
object TapDefaults {
    /** Objects within this distance of the tapped point count as tapped: the map's own default. */
    val RADIUS = ScreenDistance(1f)
}
