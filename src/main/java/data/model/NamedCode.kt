/*
 * Immutable holder that pairs an integer code and level with a name.
 */
package data.model

class NamedCode(
    val code: Int,
    val level: Int,
    val name: String,
)
