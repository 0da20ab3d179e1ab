package quanetro

import app.data.result.StatusResult

/** What sending a ticket ended with: [TicketResultEmpty] on success, [TicketResultError] otherwise. */
abstract class TicketResult {
    companion object {
        // A getter, so that the subclass's INSTANCE is read only once both classes are set up.
        val Empty: TicketResult
            get() = TicketResultEmpty.INSTANCE

        /** A failure with the message to show, or null for the default one, and the response. */
        fun Error(message: String?, response: StatusResult?): TicketResult = TicketResultError(message, response)
    }
}
