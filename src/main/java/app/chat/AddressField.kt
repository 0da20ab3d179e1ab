package app.chat

/**
 * An event of the order timer, sent to its listeners: the time passed ([TimeEvent]) or a change of
 * its state ([StateEvent]).
 */
abstract class AddressField
