package app.common2

/** Callers that ask FeatureFlags whether a feature is on ask [FeatureGate]. */
typealias FeatureFlags = FeatureGate
