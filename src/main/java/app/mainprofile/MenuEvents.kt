package app.mainprofile

/** The driver picked the FAQ item of the profile menu. */
class OpenFaqEvent : MainProfileEvent

/** The driver picked the achievements item of the profile menu. */
class OpenAchievementsEvent : MainProfileEvent

/** The driver's orders changed; the screen refreshes what depends on them. */
object OrdersChangedEvent : MainProfileEvent

/** The driver picked the go-home item but has no home address saved yet; it is to be set first. */
class SetHomeAddressEvent : MainProfileEvent

/** A new order has been loaded for the driver. */
object StartNewOrderEvent : MainProfileEvent
