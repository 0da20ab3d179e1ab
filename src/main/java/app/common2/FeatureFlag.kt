package app.common2

/** Callers that name a feature as FeatureFlag mean the switches of [AppFeature]. */
typealias FeatureFlag = AppFeature
