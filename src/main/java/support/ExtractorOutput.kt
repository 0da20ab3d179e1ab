package support

/** Receives the tracks an extractor finds, under the name the section readers use. */
typealias ExtractorOutput = androidx.media3.extractor.ExtractorOutput
