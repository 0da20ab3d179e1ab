package app.availability

import app.geozone.GeozoneHelper
import app.shift.ShiftHelper
import app.settings2.ExecutingOrdersState
import app.order.OrderStatusHelper

/**
 * Holds what decides whether the driver may go on line: the shift, the home geozone, the enabled
 * features and the work status.
 */
class WorkAvailabilityHelper(
    val shiftHelper: ShiftHelper,
    val geozoneHelper: GeozoneHelper,
    val pultFeatures: ExecutingOrdersState,
    val workStatusHelper: OrderStatusHelper,
)
