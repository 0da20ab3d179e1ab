package app.connectivity

/**
 * Owner of a mode 9 [app.factory.AppBroadcastReceiver]: takes the state that
 * [app.intent.IntentParser] reads from each connectivity change broadcast.
 */
interface ConnectivityHandler {
    /** Reads the state from the broadcast; a [media.MediaSource]. */
    val media: Any?

    /** The dispatcher the state is reported through; a [util.bridge.TaggedDispatcher]. */
    val tagged: Any?

    fun handle(config: Any?)
}
