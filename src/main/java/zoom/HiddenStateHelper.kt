package zoom

/** Remembers that the main map screen has been hidden since this helper was made. */
class HiddenStateHelper {
    var hidden: Boolean = false

    fun onFragmentHidden() {
        hidden = true
    }
}
