package app.orders

/** What a load of the driver's orders ended with. */
abstract class LoadResult
