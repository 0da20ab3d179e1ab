package heatmap

/** No heat maps to show. */
object EmptyState : HeatMapsState()
