package extractor

/** Hands out track ids to the readers that a program map creates; the id-generating mode of HpackWriter. */
typealias TrackIds = app.map4.HpackWriter
