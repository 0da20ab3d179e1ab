package quanetro

/** The phase of a taximeter trip: before the client got in, or on the way. */
typealias TripPhase = app.pritenia.DetailsView
