package app.nav

import android.content.Context

/**
 * Ties the profile screen to the application it runs in: the component hands one out through
 * bindingProvider, holding the application context the screen's dependencies were built with.
 */
class ProfileBinding(val context: Context)
