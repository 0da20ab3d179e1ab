package app.tasks

/**
 * Base type of the app's task executors: the main-thread executor and the handler holder it posts
 * through.
 */
abstract class TsPayloadParser
