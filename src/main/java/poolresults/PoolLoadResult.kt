package poolresults

import app.order3.Order

/** What a load of the pool's open orders ended with. */
sealed class PoolLoadResult

/** The orders as loaded, from the network or from the loader's recent copy. */
class PoolLoadSuccess(val orders: List<Order>) : PoolLoadResult()

/** The load failed; error is what the repository threw. */
class PoolLoadError(val error: Throwable) : PoolLoadResult()
