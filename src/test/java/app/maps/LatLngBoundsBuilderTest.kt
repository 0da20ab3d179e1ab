package app.maps

import app.geo2.LatLngPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The map fits its camera to an order's points through these bounds (UiActionDispatcher, kind 17). */
class LatLngBoundsBuilderTest {

    /** Starts the builder as UiActionDispatcher does before it includes the points. */
    private fun bounds(vararg points: LatLngPoint): LatLngBoundsImpl {
        val builder = LatLngBoundsBuilder()
        builder.south = Double.POSITIVE_INFINITY
        builder.north = Double.NEGATIVE_INFINITY
        builder.west = Double.NaN
        builder.east = Double.NaN
        builder.includeAll(points.toList())
        return builder.build() as LatLngBoundsImpl
    }

    @Test
    fun coversEveryPoint() {
        val box = bounds(LatLngPoint(55.7, 37.6), LatLngPoint(55.9, 37.4), LatLngPoint(55.8, 37.5))
        assertEquals(LatLngPoint(55.7, 37.4), box.southwest)
        assertEquals(LatLngPoint(55.9, 37.6), box.northeast)
        assertTrue(box.containsPosition(LatLngPoint(55.8, 37.5)))
        assertFalse(box.containsPosition(LatLngPoint(56.0, 37.5)))
    }

    @Test
    fun aLongitudeBeyondTheAntimeridianWidensTheNearerEdge() {
        val box = bounds(LatLngPoint(0.0, 10.0), LatLngPoint(0.0, 20.0), LatLngPoint(0.0, -170.0))
        assertEquals(10.0, box.southwest.yCoord, 0.0)
        assertEquals(-170.0, box.northeast.yCoord, 0.0)
        assertTrue(box.containsPosition(LatLngPoint(0.0, 175.0)))
        assertFalse(box.containsPosition(LatLngPoint(0.0, 0.0)))
    }
}
