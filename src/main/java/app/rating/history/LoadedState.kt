package app.rating.history

/** The requirements screen once its list has loaded; [items] is never empty. */
data class LoadedState(val items: List<Any?>)
