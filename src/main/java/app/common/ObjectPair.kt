package app.common

/** Two objects handed to a task together, read back by the task that knows their types. */
class ObjectPair(@JvmField val first: Any?, @JvmField val second: Any?)
