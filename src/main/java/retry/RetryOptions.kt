package retry

/** Which crash reports are collected: crashes, app-not-responding reports and build ids. */
class RetryOptions(
    @JvmField val collectReports: Boolean,
    @JvmField val collectAnrs: Boolean,
    @JvmField val collectBuildIds: Boolean
)
