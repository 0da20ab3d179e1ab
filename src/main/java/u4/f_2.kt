package u4

/**
 * The role of a callback object that is handed on without being called through this type
 * (the callers only store and pass it).
 */
interface f_2
