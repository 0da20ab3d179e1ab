package app.network

import app.form.SwitchedInitializer

/** Shared HTTP clients, each built on first use. */
object HttpClients {
    /** The client files are downloaded with: the app's TLS setup, OkHttp's default timeouts. */
    val downloadClient: Lazy<Any?> = lazy(SwitchedInitializer(20))
}
