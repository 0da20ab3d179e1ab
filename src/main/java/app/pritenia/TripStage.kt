package app.pritenia

/** The stage of the paid waiting: before the client got in, or on the way. */
typealias TripStage = DetailsView
