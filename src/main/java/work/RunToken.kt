package work

/** The token of one start of a work item, as the token registry hands it out. */
typealias RunToken = WorkToken
