/*
 * A value type holding a tile's four geographic corners, as built and cached by
 * TileGeometry.getTileBounds for each x, y and zoom.
 */
package app.tiles

import app.geo2.LatLngPoint

/**
 * Corners are stored as LatLngPoint (latitude, longitude). Equality and hash compare all four corners
 * in the order SW, NW, NE, SE.
 */
class TileBounds(val southWest: LatLngPoint, val northWest: LatLngPoint, val northEast: LatLngPoint, val southEast: LatLngPoint) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TileBounds) return false
        if (southWest != other.southWest) return false
        if (northWest != other.northWest) return false
        if (northEast != other.northEast) return false
        if (southEast != other.southEast) return false
        return true
    }

    /**
     * Combines the corner hashes with the usual 31 multiplier in the same order that equals checks
     * them, so equal bounds always hash equal.
     */
    override fun hashCode(): Int {
        var result = southWest.hashCode()
        result = 31 * result + northWest.hashCode()
        result = 31 * result + northEast.hashCode()
        result = 31 * result + southEast.hashCode()
        return result
    }

    override fun toString(): String {
        return "TileBoundEntity(" +
                "SW=$southWest, " +
                "NW=$northWest, " +
                "NE=$northEast, " +
                "SE=$southEast)"
    }
}
