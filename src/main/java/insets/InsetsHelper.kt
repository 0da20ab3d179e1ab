package insets

/** Callers that set insets listeners through InsetsHelper use [InsetsUtils]. */
typealias InsetsHelper = InsetsUtils
