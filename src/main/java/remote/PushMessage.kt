package remote

/** A push the messaging service received: a data push or a notification push. */
sealed class PushMessage
