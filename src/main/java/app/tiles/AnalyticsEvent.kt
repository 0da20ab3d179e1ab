package app.tiles

/**
 * The role that [app.util3.AppHelper2] and its subclasses (map layers, line loggers) are known by.
 * Nothing reads them through this type, so it declares no members of its own.
 */
interface AnalyticsEvent
