package app.featureset

/** A set of features held as bits of [flags]; [DEFAULT] has none of them. */
data class FeatureSet(val flags: Int) {
    companion object {
        @JvmField
        val DEFAULT = FeatureSet(0)
    }
}
