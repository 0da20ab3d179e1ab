package utils

/** How much room the screen has, by its smallest width (see [Screens.sizeClass]). */
enum class SizeClass {
    /** Narrower than 360 dp. */
    SMALL,
    DEFAULT,
}
