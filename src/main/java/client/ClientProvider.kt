package client

/** Provides the client registered under clientapi.ClientKey. */
interface ClientProvider
