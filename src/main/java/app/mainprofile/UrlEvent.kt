package app.mainprofile

/**
 * Carries a URL plus an external flag that the sender chooses.
 */
class UrlEvent(val url: String, val external: Boolean) : BaseEvent()
