package clientapi

/** The type under which a client provider (client.ClientProvider) is registered. */
interface ClientKey
