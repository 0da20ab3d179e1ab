package collection

/** Marks a removed slot of a sparse map, so that reads skip it until the slot is reused. */
enum class DeletedMarker {
    DELETED
}
