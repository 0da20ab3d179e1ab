package dialogs

/** What the taxi settings screen runs once its settings are saved (set through setCallback). */
typealias DialogCallback = () -> Unit
