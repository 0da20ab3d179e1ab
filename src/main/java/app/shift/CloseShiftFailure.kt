/*
 * Carries the error message of a failed shift close as a ShiftResult.
 */
package app.shift

class CloseShiftFailure(val error: String) : ShiftResult()
