package ru.seltetia.android.pult.events

import app.model.DateSelection

/** The driver applied a new pre-orders date filter; [value] is the filter now in force. */
class DateRangeChangeEvent(val value: DateSelection) : PingEvent("DateRange")
