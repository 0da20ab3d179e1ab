package app.dispatch

/**
 * The shared default of the transport dispatch (SwitchDispatcher kind 0 touches it before handing
 * back nothing for the runtimes it is given).
 */
object DispatchDefaults {
    @JvmField
    val instance: DispatchDefaults = this
}
