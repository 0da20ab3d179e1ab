/*
 * Holds an optional name and an action run on the GoogleMapAdapter.
 */
package app.maps2

class DoOnMapReadyCallback(
    val name: String?,
    val callback: (GoogleMapAdapter) -> Unit
)
