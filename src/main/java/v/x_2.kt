package v

/**
 * A receiver of the values that a live data hands to a forwarding observer of any kind other
 * than the event queue and the screen state.
 */
interface x_2 {
    fun j(value: Any)
}
