package quanetro

import app.booking.TaxiBooking
import app.booking.ZoneRule

/**
 * Keeps the zones of one group id with the booking they share.
 */
class ZoneGroup(val groupId: Int, val base: TaxiBooking, val zones: ArrayList<ZoneRule>)
