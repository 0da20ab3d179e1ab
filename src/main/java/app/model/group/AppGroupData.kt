/*
 * Pairs an AppType with an untyped list of data.
 */
package app.model.group

import app.maps.util.AppType
import app.maps.util.VehicleType

class AppGroupData(
    val appType: AppType,
    appGroup: VehicleType,
    val data: ArrayList<*>,
)
