package app.mainprofile

import id.DriverInfo
import app.font.TypefaceCompatBase

/**
 * Carries one DriverInfo; every instance passes the same constant to the base.
 */
class DriverInfoAction(val driverInfo: DriverInfo) : TypefaceCompatBase(8)
