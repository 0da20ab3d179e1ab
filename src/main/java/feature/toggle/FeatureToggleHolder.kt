package feature.toggle

/** The application, which holds the feature toggles every screen reads. */
interface FeatureToggleHolder {
    val featureToggle: FeatureToggleStore
}
