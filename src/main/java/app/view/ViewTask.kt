package app.view

import app.dispatch.PreloadOptions

/** Decides whether a preload may run, with which options, and whether it runs when memory is low. */
interface ViewTask {

    fun isAllowed(options: PreloadOptions?): Boolean

    fun getDefaultOptions(): PreloadOptions?

    fun isEnabledForLowMemory(): Boolean
}
