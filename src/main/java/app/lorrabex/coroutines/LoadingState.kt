package app.lorrabex.coroutines

/** The address search is running. */
object LoadingState : ImageHolder()
