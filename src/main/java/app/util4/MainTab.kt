package app.util4

/** The side of its point a map marker is drawn on. */
enum class MainTab {
    LEFT,
    RIGHT
}
