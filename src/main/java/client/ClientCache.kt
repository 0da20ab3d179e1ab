package client

/** The cache that the clients of a [ClientFactory] share. */
interface ClientCache
