package app.channel

/** The settings of a [MessageChannel], kept beside it by ApiResult's channel variant. */
class ChannelConfig
