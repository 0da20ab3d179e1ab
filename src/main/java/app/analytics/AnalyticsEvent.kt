package app.analytics

/**
 * Events sent to analytics by [app.util.AppUtils.logAnalyticsEvent]; the constant name is the
 * event name.
 */
enum class AnalyticsEvent {
    ILS_OFFER_NOTIF_SHOWN,
    ILS_OFFER_NOTIF_PRESSED,
    ILS_OFFER_TOOK_ORDER
}
