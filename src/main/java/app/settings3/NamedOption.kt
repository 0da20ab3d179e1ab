/*
 * Option record whose toString prints just id then name, for example "7 Eco".
 */
package app.settings3

class NamedOption(
    val name: String,
    val id: Int,
    val sortOrder: Int,
    val visible: Boolean,
    val enabled: Boolean
) {
    override fun toString(): String {
        return "$id $name"
    }
}
