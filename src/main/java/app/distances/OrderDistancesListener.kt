package app.distances

/** Told when [OrderDistancesHelper] has new distances to the orders it was given. */
interface OrderDistancesListener {
    fun onDistancesUpdated()
}
