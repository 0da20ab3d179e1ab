package app.driver.settings

/** What has new content for the driver, so the menu can mark it. */
enum class InterviewReason {
    ILS_ORDERS,
    AUCTION_ORDERS,
    PRE_ORDERS,
    BOOKED_ORDERS,
    EXECUTING_ORDERS,
    NOT_PASSED_INTERVIEWS,
    NOT_READED_MESS,
    NOT_READED_SUPPORT_MESS,
    NEW_LOGIST_CHAT_MESSAGES
}
