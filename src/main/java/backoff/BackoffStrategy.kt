package backoff

/** How many custom exception events one crash-report session keeps. */
class BackoffStrategy(@JvmField val maxCustomExceptionEvents: Int)
