package app.mainprofile

/**
 * Carries a URL plus the sender's choice of opening it in the app's own viewer (inApp) or outside.
 */
class UrlEvent(val url: String, val inApp: Boolean) : BaseEvent()
