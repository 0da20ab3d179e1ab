package app.common2

/** Callers that ask Features whether a feature is on ask [FeatureGate]. */
typealias Features = FeatureGate
