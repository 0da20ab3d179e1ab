package route

/**
 * The kind of one hexagon of the coefficients/orders layer, one enum for the Google tile layer
 * (LabeledTileProvider, BoardPainter) and the 2GIS polygon layer (HexPolygonLayer), which read
 * the same six kinds by ordinal. [MIX] stands for a hexagon showing several kinds and gets no
 * label of its own. The layers also name the kinds by what they show: [LO], [HI] and [COEFF] get
 * a coloured dot beside their label, and [COEFF_DEC] (falling coefficients) is hidden unless the
 * settings allow showing it.
 */
enum class LabelType {
    STORE,
    RESTAURANT,
    PARK,
    BUSSTOP,
    PETROLSTATION,
    MIX;

    companion object {
        @JvmField
        val LO = STORE

        @JvmField
        val HI = PARK

        @JvmField
        val COEFF = BUSSTOP

        @JvmField
        val COEFF_DEC = RESTAURANT
    }
}
