package app.map6

import app.tiles.Generator
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

/** Serves a Google map's tile overlay from a [Generator]. */
class TileProviderAdapter(private val generator: Generator) : TileProvider {

    /** A place the generator has no image for gets NO_TILE, so the map does not ask again. */
    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val data = generator.generate(x, y, zoom) ?: return TileProvider.NO_TILE
        return Tile(generator.tileSize, generator.tileSize, data)
    }
}
