package app.violations

/** A row of the violations list: a text, a named count or a score change. */
abstract class ListItem
