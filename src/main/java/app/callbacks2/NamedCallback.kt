/*
 * Pairs an optional name with a callback that takes and returns any value.
 */
package app.callbacks2

class NamedCallback(val name: String?, val callback: (Any?) -> Any?)
