package mapcommands

import app.maps.render.MapRenderer

/**
 * A command run on the map once it is ready. Kind 0 sets the map's top padding to [value] and
 * keeps the other sides.
 */
class MapCommand(private val value: Int, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(map: Any?) {
        val renderer = map as MapRenderer
        when (kind) {
            0 -> renderer.setPadding2(null, value, null, null)
            else -> throw IllegalArgumentException("Unknown map command $kind")
        }
    }
}
