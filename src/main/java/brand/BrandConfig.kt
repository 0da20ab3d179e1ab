package brand

import app.build.AppFlavor
import app.build.BuildVariantConfig

/** The brand this build ships under. */
object BrandConfig {
    val current: AppFlavor
        get() = BuildVariantConfig.variant
}
