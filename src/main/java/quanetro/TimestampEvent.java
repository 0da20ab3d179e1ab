/*
 * TicketEvent holding one long timestamp, which is fixed at construction.
 */
package quanetro;

import app.quanetro.TicketEvent;

public final class TimestampEvent extends TicketEvent {
    public final long timestamp;

    public TimestampEvent(long j) {
        this.timestamp = j;
    }
}
