package app.channel

/**
 * A channel that messages are delivered through. ApiResult's channel variant holds one with its
 * [ChannelConfig]; nothing in the app reads either back.
 */
class MessageChannel
