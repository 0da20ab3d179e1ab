package app.ui

/** Granted outcome of a permission request; isEnabled is always true. */
object GrantedPermissionResult : ConditionProvider() {

    override fun isEnabled(): Boolean = true

    override fun toString(): String = "GRANTED"
}
