/*
 * Holds a denied permission outcome, mapping each permission to whether it is permanently denied;
 * isEnabled always returns false, and equality and hashing depend only on that map.
 */
package app.ui

class DeniedPermissionResult(val isPermanentlyDenied: Map<String, Boolean>) : ConditionProvider() {

    override fun isEnabled(): Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeniedPermissionResult) return false
        val that = other
        if (isPermanentlyDenied != that.isPermanentlyDenied) return false
        return true
    }

    override fun hashCode(): Int = isPermanentlyDenied.hashCode()

    override fun toString(): String = "DENIED(isPermanentlyDenied=$isPermanentlyDenied)"
}
