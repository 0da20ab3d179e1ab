package app.form

/** Callers that fill dialog texts through DialogHelpers use [DialogTexts]. */
typealias DialogHelpers = DialogTexts
