package app.model.result

import loading.PoolResult

/** Pool load results name their common base ResultClearRequest; it is [PoolResult]. */
typealias ResultClearRequest = PoolResult
