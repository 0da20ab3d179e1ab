package app.shift

/** The outcome of closing the shift. */
abstract class ShiftResult
