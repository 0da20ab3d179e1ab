package eventmodels

import java.util.Calendar

/**
 * One entry of the driver's violations list: a plain text entry or one with an amount. [kind] is
 * the entry's value, [isNew] marks an entry the driver has not seen; [date] is null for an
 * undated entry.
 */
sealed class DriverEvent(val text: String, val kind: Int, val date: Calendar?, val isNew: Boolean)

/** An entry shown as its text with its value. */
class TextEvent(text: String, kind: Int, date: Calendar?, isNew: Boolean) : DriverEvent(text, kind, date, isNew)

/** An entry shown as its value and the earlier [amount] it changed from. */
class AmountEvent(text: String, kind: Int, val amount: Int, date: Calendar?, isNew: Boolean) :
    DriverEvent(text, kind, date, isNew)
