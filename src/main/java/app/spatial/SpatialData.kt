package app.spatial

/** One decoded mesh block: its groups in file order. */
class SpatialData(val blocks: Array<SpatialBlock?>)
