package app.events

/** A row click reported by adapter position; the adapters keep it as a plain function. */
typealias PositionCallback = (Int) -> Any?
