package testsupport

import app.di.AppComponentHolder

/**
 * Empties the app's component holder. The component outlives a test (a static field), with its
 * loaders, clients and the application it was built with: the next application builds its own,
 * as in a new process.
 */
fun freshComponent() = AppComponentHolder::class.java.getField("appComponent").set(null, null)
