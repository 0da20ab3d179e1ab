package quanetro

import app.booking.TaxiBooking

/**
 * Keeps the zones of one group id with the booking they share. zones is untyped.
 */
class ZoneGroup(val groupId: Int, val base: TaxiBooking, val zones: ArrayList<*>)
