package app.maps.util

/** A kind that is shown by its name; an enum class implementing it gives the constant's name. */
interface MapUtilKind {
    val name: String
}
