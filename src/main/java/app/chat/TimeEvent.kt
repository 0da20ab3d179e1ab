package app.chat

/** The order timer ticked; [seconds] is the total time the timer has counted so far. */
class TimeEvent(val seconds: Long) : AddressField()
