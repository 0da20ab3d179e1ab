package app.delegate

/**
 * A registered delegate that applies [DelegateRegistry.defaultNightMode] to its own screen.
 */
abstract class NightModeDelegate : DelegateRegistry() {

    /**
     * Applies the current night mode; the screen may be recreated when [allowRecreation] is set,
     * and its locales are applied again when [applyLocales] is set. Returns whether anything
     * changed.
     */
    abstract fun applyNightMode(allowRecreation: Boolean, applyLocales: Boolean): Boolean
}
