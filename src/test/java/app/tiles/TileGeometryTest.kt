package app.tiles

import android.app.Application
import app.geo2.LatLngPoint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The zone and coefficient layers draw their own map tiles: each tile's bounds, then pixels in it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TileGeometryTest {

    @Test
    fun boundsFollowWebMercatorTiles() {
        val world = TileGeometry().getTileBounds(0, 0, 0)
        assertEquals(-180.0, world.southWest.yCoord, 1e-9)
        assertEquals(180.0, world.northEast.yCoord, 1e-9)
        assertEquals(85.0511, world.northEast.xCoord, 1e-4)
        assertEquals(-85.0511, world.southWest.xCoord, 1e-4)

        // Zoom 1, tile (1, 0): the north-east quarter of the world.
        val quarter = TileGeometry().getTileBounds(1, 0, 1)
        assertEquals(0.0, quarter.southWest.xCoord, 1e-9)
        assertEquals(0.0, quarter.southWest.yCoord, 1e-9)
    }

    @Test
    fun projectsTileCornersToTileEdges() {
        val geometry = TileGeometry()
        val bounds = geometry.getTileBounds(3, 5, 4)
        val size = geometry.tileSize.toFloat()
        val nw = geometry.projectToPixel(bounds.northWest, bounds)
        val se = geometry.projectToPixel(bounds.southEast, bounds)
        assertEquals(0f, nw.x, 1e-3f)
        assertEquals(0f, nw.y, 1e-3f)
        assertEquals(size, se.x, 1e-3f)
        assertEquals(size, se.y, 1e-3f)
        val middle = LatLngPoint((bounds.northWest.xCoord + bounds.southWest.xCoord) / 2, bounds.northWest.yCoord)
        assertEquals(size / 2, geometry.projectToPixel(middle, bounds).y, 1e-3f)
    }
}
