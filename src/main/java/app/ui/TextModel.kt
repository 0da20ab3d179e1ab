package app.ui

/** A text of an in-app message: the text, null when there is none, and its colour. */
class TextModel(val text: String?, val hexColor: String?)
