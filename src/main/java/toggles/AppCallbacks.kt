package toggles

/**
 * Marks the application object that the app's components and feature toggles are attached to.
 */
interface AppCallbacks
