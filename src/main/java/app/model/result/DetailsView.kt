package app.model.result

import loading.PoolResult

/** Pool load results name their common base DetailsView; it is [PoolResult]. */
typealias DetailsView = PoolResult
