package quanetro;

import app.data.result.StatusResult;

/**
 * Error result that pairs a name with a StatusResult held in icon.
 */
public final class TicketResultError extends TicketResult {
    public final String name;
    public final StatusResult icon;

    public TicketResultError(String str, StatusResult statusResult) {
        this.name = str;
        this.icon = statusResult;
    }

    /** The message to show, which other readers name message. */
    public final String getMessage() {
        return this.name;
    }

    /** The response the error came with, which other readers name response. */
    public final StatusResult getResponse() {
        return this.icon;
    }
}
