package networktasks

/**
 * The foreground connection watch: kind 17 of [app.coroutines3.DispatchingSuspendLambda] polls the
 * known hosts and records the answer in NetworkStateManager.connected.
 */
typealias NetworkMonitorTask = app.coroutines3.DispatchingSuspendLambda
