package app.network

/** Hears NetworkStateManager when the network goes up or down; called on the main thread. */
interface NetworkStateListener {
    fun onNetworkStateChanged(manager: NetworkStateManager)
}
