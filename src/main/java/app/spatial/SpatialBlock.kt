package app.spatial

/**
 * One group of a decoded mesh: its [type] and [subType] bytes, and per vertex three position
 * values in [positions] and two texture coordinates in [textureCoords].
 */
class SpatialBlock(
    val type: Int,
    val positions: FloatArray,
    val textureCoords: FloatArray,
    val subType: Int,
) {
    /** The number of vertices the group holds. */
    val vertexCount: Int
        get() = positions.size / 3
}
