package app.data.error

/**
 * duration is a plain constructor parameter and is not stored as a property.
 */
class LeagueFeature(
	val id: String,
	val name: String,
	val rank: Int,
	duration: String,
	val item: TitledBase?
)
