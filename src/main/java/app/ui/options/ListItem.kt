package app.ui.options

/** A row of the options list: a category header or an option. */
abstract class ListItem
