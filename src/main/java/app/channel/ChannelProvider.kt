package app.channel

/** Creates and shuts down the executor a channel's transport runs on. */
interface ChannelProvider {

    fun createExecutor(): Any?

    fun shutdownExecutor(executor: Any)
}
