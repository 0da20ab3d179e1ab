/*
 * Heat map state holding the list of maps, printed as Data(maps=...).
 */
package heatmap

public data class HeatMapList(
    @JvmField public val maps: ArrayList<Any?>,
) : HeatMapsState() {
    public override fun toString(): String = "Data(maps=$maps)"
}
