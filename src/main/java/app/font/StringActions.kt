package app.font

/** Runs [action] with this string unless it is null or empty. */
fun String?.runIfNotEmpty(action: (String) -> Unit) {
    TypefaceCompatBase.runIfNotEmpty(this, action)
}
