package extractor

/** The transport stream extractor whose program association table the section readers fill in. */
typealias TransportExtractor = app.map4.TsExtractor
