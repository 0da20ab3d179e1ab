package app.common2

/**
 * The layer the main map shows; NONE is the plain map. The name is what settings store. The map
 * screen picks each layer's fragment by ordinal, so the constants keep this order: ORDERS is the
 * coefficients map of orders, HOT_ORDERS the ILS pool, PRE_ORDERS the pre-orders.
 */
enum class MapLayer {
    NONE,
    COEFFICIENT,
    ORDERS,
    OPEN_ORDERS,
    HOT_ORDERS,
    PRE_ORDERS,
    MINIMALKI,
    VERVEX_GAX_STATIONS,
    DRIVERS_MAP;

    companion object {
        @JvmStatic
        fun getDefaultLayer(): MapLayer = LayerHelper.getDefaultLayer()

        @JvmStatic
        fun hasVisibleLayers(): Boolean = LayerHelper.hasVisibleLayers()

        @JvmStatic
        fun isLayerEnabled(layer: MapLayer): Boolean = LayerHelper.isLayerEnabled(layer)
    }
}
