package app.model.result

import loading.PoolResult

/** Pool load results name their common base FormField; it is [PoolResult]. */
typealias FormField = PoolResult
