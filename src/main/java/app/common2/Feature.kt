package app.common2

/** Callers that name a feature as Feature mean the same switches as [AppFeature]. */
typealias Feature = AppFeature
