package app.abt

/**
 * Raised by the A/B testing client when it cannot set or clear experiments, for example when
 * analytics is missing.
 */
class AbtException(message: String) : Exception(message)
