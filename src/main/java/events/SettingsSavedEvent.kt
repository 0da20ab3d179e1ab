package events

/** Posted after the server's settings or driver profile were applied and saved: the service's [app.events.EffectEvent]. */
typealias SettingsSavedEvent = app.events.EffectEvent
