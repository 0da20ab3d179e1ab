package network

/** A work constraint is not met; reason is the stop reason code handed to the work that waits on it. */
data class UnmetConstraint(val reason: Int)
