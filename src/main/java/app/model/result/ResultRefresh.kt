package app.model.result

import loading.PoolResult

/** A pool load result that asks for the list to be loaded again. */
object ResultRefresh : PoolResult()
