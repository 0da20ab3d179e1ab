package app.common2

/** The layer the main map shows; NONE is the plain map. The name is what settings store. */
enum class Marker2 {
    NONE,
    ORDERS,
    HOT_ORDERS,
    PRE_ORDERS,
    OPEN_ORDERS,
    MINIMALKI,
    COEFFICIENT,
    VERVEX_GAX_STATIONS,
    DRIVERS_MAP;

    companion object {
        @JvmStatic
        fun getDefaultLayer(): Marker2 = LayerHelper.getDefaultLayer()

        @JvmStatic
        fun hasVisibleLayers(): Boolean = LayerHelper.hasVisibleLayers()

        @JvmStatic
        fun isLayerEnabled(layer: Marker2): Boolean = LayerHelper.isLayerEnabled(layer)
    }
}
