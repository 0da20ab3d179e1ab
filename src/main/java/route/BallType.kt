package route

/** What a hexagon of the coefficients layer shows; several kinds in one hexagon make [MIX]. */
enum class BallType {
    COEFF_INC,
    COEFF_DEC,
    MIX
}
