package app.state

/** An on/off state that is forced off while it is blocked. */
class ToggleState {
    var active: Boolean = false
    var blocked: Boolean = false
}
