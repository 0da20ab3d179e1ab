package app.quanetro

import app.booking.Booking

/** The tariff the taximeter now counts by. */
class QuanetroBookingEvent(@JvmField val data: Booking) : QuanetroEvent()
