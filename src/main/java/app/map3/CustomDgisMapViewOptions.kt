/*
 * Bundles the render mode, the initial camera position and optional style metadata for one map
 * view.
 */
package app.map3

import app.dgismap.MapStyleMeta
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.MapRenderMode

data class CustomDgisMapViewOptions(
    val renderMode: MapRenderMode,
    val cameraPosition: CameraPosition,
    val mapStyleMeta: MapStyleMeta?
)
