package app.util4

/**
 * The outcome of a phone-number lookup: [PhoneNumbers] when the server sent a list, another
 * subclass when it sent none. Only the subclass tells them apart.
 */
abstract class DependencyContainer
