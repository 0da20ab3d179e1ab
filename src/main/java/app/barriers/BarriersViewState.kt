/*
 * Immutable state for the barriers screen, replaced through copy; the extra getters only expose
 * the same fields under shorter names.
 */
package app.barriers

import app.geo2.LatLngPoint

data class BarriersViewState(val driverLocation: LatLngPoint?, val footerState: DensityUtil, val barriers: List<Barrier>, val isNoLocationMessageVisible: Boolean, val isOpenProgressVisible: Boolean) {
    // The names the barriers map reads the state under.
    val location: LatLngPoint? get() = driverLocation
    val footer: DensityUtil get() = footerState
    val showNoLocation: Boolean get() = isNoLocationMessageVisible
    val loading: Boolean get() = isOpenProgressVisible
}
