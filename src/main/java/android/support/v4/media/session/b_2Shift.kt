package android.support.v4.media.session

import app.shift.ShiftHelper

/**
 * The shift helper registered by the application at start; null until then. Kept apart from
 * b_2.kt so that the duration formatting there does not depend on the shift classes.
 */
var b_2.Companion.e: ShiftHelper?
    get() = registeredShiftHelper
    set(value) {
        registeredShiftHelper = value
    }

private var registeredShiftHelper: ShiftHelper? = null
