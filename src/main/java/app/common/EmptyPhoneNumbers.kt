package app.common

import app.util4.DependencyContainer

/** The outcome of a phone-number lookup when the server sent no list. */
class EmptyPhoneNumbers : DependencyContainer()
