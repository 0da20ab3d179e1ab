/*
 * Keeps a MutableSharedFlow as its only property; the listener and request config are plain
 * constructor parameters and are not stored.
 */
package order.request

import app.location.LocationRequestConfig
import kotlinx.coroutines.flow.MutableSharedFlow
import location.LocationUpdateListener

internal class RequestFlow(callback: LocationUpdateListener,
                           request: LocationRequestConfig,
                           val flow: MutableSharedFlow<*>)
