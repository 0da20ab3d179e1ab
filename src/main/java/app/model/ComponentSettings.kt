package app.model

/** The settings of a module's component: whether it may run at all. */
class ComponentSettings(val enabled: Boolean)
