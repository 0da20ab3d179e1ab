package app.model

/** How long a module keeps an idle instance before releasing it, in milliseconds. */
class ContainerConfig(val idleTimeoutMillis: Long)
