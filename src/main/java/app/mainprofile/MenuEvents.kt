package app.mainprofile

/** The driver picked the orders item of the profile menu. */
class OpenOrdersEvent : MainProfileEvent

/** The driver picked the rating item of the profile menu. */
class OpenRatingEvent : MainProfileEvent

/** The driver picked the priority item of the profile menu. */
class OpenPriorityEvent : MainProfileEvent

/** The driver picked the order history item of the profile menu. */
class OpenHistoryEvent : MainProfileEvent

/** The driver picked the news item of the profile menu. */
class OpenNewsEvent : MainProfileEvent

/** The driver picked the tariffs item of the profile menu. */
class OpenTariffsEvent : MainProfileEvent

/** The driver picked the map item of the profile menu. */
class OpenMapEvent : MainProfileEvent

/** The driver picked the documents item of the profile menu. */
class OpenDocumentsEvent : MainProfileEvent

/** A break may start: the driver picked the break item and every check passed. */
class OpenBreakEvent : MainProfileEvent

/** The executing order's action may be taken: every check of the order action item passed. */
class OpenOrderActionEvent : MainProfileEvent

/** The driver picked the car item of the profile menu. */
class OpenCarEvent : MainProfileEvent

/** The driver picked the FAQ item of the profile menu. */
class OpenFaqEvent : MainProfileEvent

/** The driver picked the about item of the profile menu. */
class OpenAboutEvent : MainProfileEvent

/** The driver picked the achievements item of the profile menu. */
class OpenAchievementsEvent : MainProfileEvent

/** The driver picked the notifications item of the profile menu. */
class OpenNotificationsEvent : MainProfileEvent

/** The driver picked the exit item of the profile menu; the exit dialog is to be shown. */
class OpenExitDialogEvent : MainProfileEvent

/** The driver's orders changed; the screen refreshes what depends on them. */
object OrdersChangedEvent : MainProfileEvent

/** The driver picked the go-home item but has no home address saved yet; it is to be set first. */
class SetHomeAddressEvent : MainProfileEvent

/** The driver may head home: a free status and a saved home address. */
class GoHomeEvent : MainProfileEvent

/** A new order has been loaded for the driver. */
object StartNewOrderEvent : MainProfileEvent
