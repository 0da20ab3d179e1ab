package app.settings

/** The tables of the app's local database ([DatabaseHolder]). */
enum class TableName(val tableName: String) {
    TEMPORARY("table_temporary"),
    MESSAGES("table_messages"),
    SUPPORT_MESSAGES("table_support_messages"),
    CACHE("table_cache"),
    SAVED_GEOZONE("table_saved_geozone")
}
