package app.driverstate

import app.inspection.InspectionState

/** State of the driver that inspection checks read; null while no inspection has been sent. */
object DriverState {
    @Volatile
    var inspectionState: InspectionState? = null
}
