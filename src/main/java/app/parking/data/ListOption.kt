/*
 * Describes a selectable list entry with a name, code, description and active flag.
 */
package app.parking.data

class ListOption(
        val name: String,
        val code: Int,
        val description: String,
        val active: Boolean)
