/*
 * TicketResult with no data, offered as the single shared INSTANCE.
 */
package quanetro;

public final class TicketResultEmpty extends TicketResult {
    public static final TicketResultEmpty INSTANCE = new TicketResultEmpty();
}
