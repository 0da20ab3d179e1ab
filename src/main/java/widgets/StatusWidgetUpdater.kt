package widgets

/** Redraws the home-screen status widget when what it shows changes. */
interface StatusWidgetUpdater {
    fun update(reason: Any?)
}
