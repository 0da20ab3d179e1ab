package app.rating.history

/**
 * A state of the client rating (requirements) screen: loading, empty, failed or [Data].
 */
abstract class Client
