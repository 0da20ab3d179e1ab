package app.order.adapter

/** A contact field of the driver profile that the driver may edit. */
enum class ContactField {
    PHONE2
}
