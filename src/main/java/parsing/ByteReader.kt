package parsing

/** The byte buffer that transport stream readers consume, under the name the section readers use. */
typealias ByteReader = app.common.ByteReader
