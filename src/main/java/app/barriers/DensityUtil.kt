package app.barriers

/** An entry below the barriers map: a barrier of the list, or the state shown instead of one. */
abstract class DensityUtil
