/*
 * Pairs an integer index with a name, and both are read-only.
 */
package app.named

class NamedIndex(val index: Int, val name: String)
