package app.lifecycle

import tgf.core.common.lifecycle.AppLifecycleState

/** The lifecycle events the app publishes are the [AppLifecycleState] values. */
typealias LifecycleEvent = AppLifecycleState
