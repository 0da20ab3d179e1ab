package app.entries

/**
 * Kind of content a chat message carries. Parcels store it by ordinal or by name, so constants
 * keep their order.
 */
enum class ContentType {
    TEXT,
    IMAGE,
    LOCATION,
    VOICE,
    FILE
}
