package ui

/** A one-off event for a screen, told apart by its code. */
data class UiEvent(val code: Int)
