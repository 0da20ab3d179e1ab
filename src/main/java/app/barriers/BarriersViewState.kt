package app.barriers

import app.geo2.Point2

/**
 * driverLocation stays null until a location fix exists.
 */
data class BarriersViewState(val driverLocation: Point2?, val footerState: DensityUtil, val barriers: List<Barrier>, val isNoLocationMessageVisible: Boolean, val isOpenProgressVisible: Boolean)
