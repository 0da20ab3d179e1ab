package app.dgismap

import app.maps.MapPolygon
import ru.alneria.sdk.map.Polygon

/** A 2GIS polygon behind the engine-neutral handle; two wrappers of one polygon are equal. */
data class DgisPolygon(val polygon: Polygon) : MapPolygon
