package app.model.result

import loading.PoolResult

/** A pool load result that asks for the list to be loaded again (the pool loader's refresh events). */
open class ResultRefresh : PoolResult()
