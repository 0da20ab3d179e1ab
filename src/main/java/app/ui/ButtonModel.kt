package app.ui

/** The action of an in-app message: the link it opens and the button that opens it, if any. */
class ButtonModel(val actionUrl: String?, val button: ButtonDetails?)
