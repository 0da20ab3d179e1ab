package app.stream

import app.status.DriverStatus
import kotlinx.coroutines.flow.StateFlow

/** The driver's status as a stream that always holds the current value. */
typealias StateStream = StateFlow<DriverStatus>
