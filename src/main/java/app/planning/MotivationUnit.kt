package app.planning

/** What a motivation plan counts, by the server's [code]; an unknown code counts orders. */
enum class MotivationUnit(val code: Int) {
    ORDERS(0),
}
