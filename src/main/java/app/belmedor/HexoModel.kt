/*
 * Holds one set of inputs as a value with field-by-field equality, so two instances built from
 * equal lists, point and numbers compare equal and hash alike. types and coords are mutable lists,
 * so changing them after an instance is stored in a hash-based collection changes its hash.
 */
package app.belmedor

import app.geo2.LatLngPoint
import cards.CardType

class HexoModel(
    val types : ArrayList<CardType>,
    val center: LatLngPoint, val coords : ArrayList<LatLngPoint>,
    val drivers : Int, val orders : Int, val k : Double,
    val fix : Int, val minimalka : Int,
) {

    /**
     * Left out of equals, hashCode and toString, so models whose cache contents differ still count
     * as equal.
     */
    val cache = HashMap<Any, Any>()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HexoModel) return false

        if (types != other.types) return false
        if (center != other.center) return false
        if (coords != other.coords) return false
        if (drivers != other.drivers) return false
        if (orders != other.orders) return false
        // compareTo is used rather than ==, so two NaN values count as equal and 0.0 differs from
        // -0.0, which agrees with k.hashCode().
        if (k.compareTo(other.k) != 0) return false
        if (fix != other.fix) return false
        if (minimalka != other.minimalka) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same eight fields that equals checks, using the usual multiply-by-31 fold,
        // so equal models get equal hashes.
        var result = types.hashCode()
        result = 31 * result + center.hashCode()
        result = 31 * result + coords.hashCode()
        result = 31 * result + drivers
        result = 31 * result + orders
        result = 31 * result + k.hashCode()
        result = 31 * result + fix
        result = 31 * result + minimalka
        return result
    }

    override fun toString(): String {
        return "HexoModel(types=$types, center=$center, coords=$coords, drivers=$drivers, orders=$orders, k=$k, fix=$fix, minimalka=$minimalka)"
    }
}
