package extractor

/** Puts a PID's sections together for a SectionPayloadReader, under the name the section readers use. */
typealias SectionReader = app.map4.PatReader
