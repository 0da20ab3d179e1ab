package app.lorrabex.coroutines

/** The address search failed. */
object ErrorState : ImageHolder()
