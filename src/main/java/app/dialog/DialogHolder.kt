package app.dialog

/** What a result is applied to when it is shown; results that show nothing leave it untouched. */
abstract class DialogHolder
