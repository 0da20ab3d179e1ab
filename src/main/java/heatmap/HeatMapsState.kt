package heatmap

/** What the heat maps screen shows: the list of maps, or nothing while there is none. */
abstract class HeatMapsState
