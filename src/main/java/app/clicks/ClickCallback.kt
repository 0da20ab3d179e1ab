package app.clicks

/** Told which list entry the user tapped. */
fun interface ClickCallback {
    operator fun invoke(entry: Any)
}
