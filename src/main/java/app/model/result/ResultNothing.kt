package app.model.result

/** A finished pool step that carries no data; the presenter decides what to show next. */
object ResultNothing
