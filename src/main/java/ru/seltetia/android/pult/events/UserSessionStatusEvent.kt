package ru.seltetia.android.pult.events

import events.ClientEvent

/** The driver's session with the server changed state, so lists that depend on it reload. */
class UserSessionStatusEvent : ClientEvent("UserSession")
