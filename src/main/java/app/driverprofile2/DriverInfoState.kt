/*
 * Wraps loaded driver info as a profile state, printed as Data(driverInfo=...).
 */
package app.driverprofile2

import id.DriverInfo

data class DriverInfoState(val driverInfo: DriverInfo) : ProfileState() {
    override fun toString(): String = "Data(driverInfo=$driverInfo)"
}
