package app.pritenia

/** The stage of the paid waiting under the name the service code uses. */
typealias WaitingStage = DetailsView
