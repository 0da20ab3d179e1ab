package app.items

/** An entry of the list a type-10 result starts with; the list begins with one blank entry. */
class ListItem
