package app.database

/** The seek map a media extractor hands its output once the stream's positions are known. */
interface ClearEvent
