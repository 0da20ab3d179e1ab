package app.quanetro

import app.booking.Booking
import quanetro.DependencyContainer

/** The tariff the taximeter now counts by. */
class QuanetroBookingEvent(@JvmField val data: Booking) : DependencyContainer()
