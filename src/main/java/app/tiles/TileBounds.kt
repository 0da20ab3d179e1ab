package app.tiles

import app.geo2.Point2

/**
 * Corners are stored as Point2 (latitude, longitude). Equality and hash compare all four corners
 * in the order SW, NW, NE, SE.
 */
class TileBounds(val southWest: Point2, val northWest: Point2, val northEast: Point2, val southEast: Point2) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TileBounds) return false
        if (southWest != other.southWest) return false
        if (northWest != other.northWest) return false
        if (northEast != other.northEast) return false
        if (southEast != other.southEast) return false
        return true
    }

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
