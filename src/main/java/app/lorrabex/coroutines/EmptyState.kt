package app.lorrabex.coroutines

/** The address search found nothing. */
object EmptyState : ImageHolder()
