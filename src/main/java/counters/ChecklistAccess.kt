package counters

import app.di3.DeviceUtils
import app.settings.AppSettings

/**
 * Access to the pre-orders checklist: whether the driver's settings turn it on, and the step of
 * it the driver has reached, stored under [STEP_KEY] (0 before the first step).
 */
object ChecklistAccess {
    const val STEP_KEY = "CHECKLIST_CURRENT_STEP"

    val currentStep: Int
        get() = AppSettings.getInt(STEP_KEY, 0)

    fun isActive(): Boolean = DeviceUtils.instance?.settingsOrDefault?.featurePreOrdersChecklistEnabled == true
}
