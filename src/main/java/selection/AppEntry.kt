package selection

/**
 * The order selection settings as the server takes them: the enabled car class ids ("ap_en") and
 * the automatic options ("opt_auto"), each a comma-separated list.
 */
data class AppEntry(val enabledParams: String, val autoOptions: String) {

    /** The enabled car class ids; the same as [enabledParams]. */
    val apEnabled: String
        get() = enabledParams
}
