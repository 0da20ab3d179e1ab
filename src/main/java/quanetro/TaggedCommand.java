/*
 * DependencyContainer holding one TaxiBooking, which is set once at construction.
 */
package quanetro;

import app.booking.TaxiBooking;

public final class TaggedCommand extends DependencyContainer {
    public final TaxiBooking data;

    public TaggedCommand(TaxiBooking taxiBooking) {
        this.data = taxiBooking;
    }
}
