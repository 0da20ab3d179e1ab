package tiles

import app.tiles.Generator
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Tiles of the map from the settings' tile template (map_tiles_url), which holds {z}, {x} and {y}
 * for the place of each tile. [language] is the user's language code, asked of the server for the
 * labels drawn into the tiles.
 */
class TileSource(private val urlTemplate: String, private val language: String) : Generator {

    override val tileSize: Int = 256

    /** The tile's image as the server sends it; null when it has none or can't be reached. */
    override fun generate(x: Int, y: Int, zoom: Int): ByteArray? {
        val url = urlTemplate
            .replace("{z}", zoom.toString())
            .replace("{x}", x.toString())
            .replace("{y}", y.toString())
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Accept-Language", language)
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.use { it.readBytes() }
            } else {
                null
            }
        } catch (e: IOException) {
            null
        } finally {
            connection?.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
    }
}
