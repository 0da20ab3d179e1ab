package app.events

/** Asks the main profile screen to rebuild its menu, whose items follow the settings. */
class EffectEvent(publisherTag: String) : ServiceEvent(publisherTag)
