package events

/** Posted after the server's settings or driver profile were applied and saved. */
class SettingsSavedEvent(publisherTag: String) : BaseEvent(publisherTag)
