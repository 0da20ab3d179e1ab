package app.lifecycle

import javax.inject.Provider

/** Supplies the app's lifecycle observable; the component wraps it in DoubleCheck, so one is kept. */
object LifecycleHolder {
    @JvmField
    val instance: Provider<AppLifecycleObserver> = Provider { AppLifecycleObserver() }
}
