package creation.extras

/** The key of a value in [CreationExtras]; [T] is the type of that value. */
interface Key<T>
