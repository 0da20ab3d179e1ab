package app.overlay.views

/** How the floating time-to-order view is shown: as a small counter or in full. */
enum class DateField {
    MINIMIZED,
    EXPANDED
}
