package insets

/** Callers that set insets listeners through WindowInsetsHelper use [InsetsUtils]. */
typealias WindowInsetsHelper = InsetsUtils
