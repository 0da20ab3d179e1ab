package client

/** Builds clients with [options], sharing [cache] between them. */
class ClientFactory(@JvmField val options: ClientOptions, @JvmField val cache: ClientCache)
