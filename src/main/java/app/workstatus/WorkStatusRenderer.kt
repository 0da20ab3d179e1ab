package app.workstatus

import app.status.DriverStatus

/** A view that shows the work status: the driver's status and the panel's second action. */
interface WorkStatusRenderer {
    fun set_status(status: DriverStatus)

    fun setSecondAction(action: SecondAction?)
}
