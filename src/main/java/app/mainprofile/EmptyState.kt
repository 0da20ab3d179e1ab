package app.mainprofile

/** A profile screen event that carries no data. */
class EmptyState : BaseEvent()
