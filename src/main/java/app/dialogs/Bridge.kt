package app.dialogs

/** The action a dialog runs when it is answered or dismissed. */
typealias Bridge = () -> Unit
