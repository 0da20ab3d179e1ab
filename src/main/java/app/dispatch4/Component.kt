package app.dispatch4

/**
 * One component of a container: the [factory] that builds its instance.
 */
class Component(@JvmField val factory: ComponentFactory)
