package app.rating.history

/** The rating history after a successful load with no records; the empty message shows. */
object ChoiceField : ChatAdapter()
