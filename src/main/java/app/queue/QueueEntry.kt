package app.queue

/**
 * One driver in an airport queue, as parsed from the server's packed queue text. The parser and
 * the queue screens name one model: the parser's fields in order are the driver id (mode), its
 * zone (limit), its car classes (autoOptions), priority (autoEnabled), pinned (paused), the join
 * time in ms (timestamp), rating (radius) and the zones it counts in (availableTypesAuto).
 */
typealias QueueEntry = app.auto.AutoConfig
