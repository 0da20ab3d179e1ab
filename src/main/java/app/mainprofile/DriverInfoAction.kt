/*
 * Wraps a DriverInfo as a HeaderState built with the value 8.
 */
package app.mainprofile

import id.DriverInfo
import app.font.HeaderState

class DriverInfoAction(val driverInfo: DriverInfo) : HeaderState(8)
