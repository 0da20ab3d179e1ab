package ru.seltetia.android.pult.events

import events.BaseEvent

/** A notice that a setting shared by several screens changed, so the screens showing it follow. */
open class PingEvent(publisherTag: String) : BaseEvent(publisherTag)
