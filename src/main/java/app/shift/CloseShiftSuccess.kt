package app.shift

/** The shift was closed on the server. */
class CloseShiftSuccess : ShiftResult()
