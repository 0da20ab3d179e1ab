package app.quanetro

/** What happened to the payment ticket of the current trip, for the ticket screen. */
abstract class TicketEvent

/** There is no ticket yet. */
object TicketNone : TicketEvent()

/** The ticket was cleared, so the order info on it goes away. */
object TicketCleared : TicketEvent()
