/*
 * City value object with id, name and an optional geographic center; equality and hash cover all
 * three fields, the center through LatLngPoint's own equals and hashCode.
 */
package app.settings3

import app.geo2.LatLngPoint

class CityModel(
    val id: Int, val name: String, val center: LatLngPoint?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CityModel) return false
        if (id != other.id) return false
        if (name != other.name) return false
        // Two null centers compare equal; non-null centers are compared with LatLngPoint's equals.
        return center == other.center
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        // A missing center adds 0, so two cities with null centers and the same id and name hash
        // alike.
        result = 31 * result + (center?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CityModel(id=$id, name=$name, center=$center)"
    }
}
