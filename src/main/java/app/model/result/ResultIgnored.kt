package app.model.result

import loading.PoolResult

/** A pool load result that asks nothing of the list. */
object ResultIgnored : PoolResult()
