package app.order.adapter

/** A row of the league list: a section header or a league feature. */
abstract class LeagueListItem
