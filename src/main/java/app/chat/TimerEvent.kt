package app.chat

/** The order timer's events under the name their listeners use. */
typealias TimerEvent = AddressField
