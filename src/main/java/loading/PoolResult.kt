package loading

/**
 * What an orders-pool load reports to its presenter: the orders under their pool tag, a hot-order
 * reason, or why the pool is blocked. Older code names this base FormField or DetailsView.
 */
abstract class PoolResult
