package app.ui

/** A button of an in-app message: its text and its background colour. */
class ButtonDetails(val text: TextModel, val buttonHexColor: String?)
