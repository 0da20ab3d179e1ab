/*
 * Holds an id, a name, its points and whether the path is closed.
 */
package app.model

class NamedPath(
    @JvmField val id: Int,
    @JvmField val name: String,
    points: java.util.ArrayList<*>,
    @JvmField var closed: Boolean
) {
    @JvmField
    val points: List<*> = points
}
