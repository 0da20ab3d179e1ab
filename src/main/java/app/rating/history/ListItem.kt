package app.rating.history

/** A row of the rating history list: a date header or a rating entry. */
abstract class ListItem
