package app.order.adapter

import app.data.error.LeagueFeature

/**
 * List row that wraps a single LeagueFeature entry.
 */
class ItemRow(val item: LeagueFeature) : LeagueListItem()
