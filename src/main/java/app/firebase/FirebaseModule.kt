package app.firebase

/**
 * Module instance that PultApp hands to DriverComponent. The component passes it on to the one
 * provider built from it; variant is kept as given.
 */
class FirebaseModule(@JvmField val variant: Int)
