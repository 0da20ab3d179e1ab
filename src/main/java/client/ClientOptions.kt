package client

/** The options a [ClientFactory] builds its clients with. */
interface ClientOptions
