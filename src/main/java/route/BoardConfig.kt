package route

/**
 * How the coefficients/orders tile layer draws: which labels it carries, whether labels and
 * falling coefficients are hidden, the label colour, and seven fill/stroke colour pairs (e/f,
 * g/h, i/j, k/l, m/n, o/p, q/r), one pair a hexagon kind.
 */
class BoardConfig(
    val labelMode: LabelMode,
    val hideLabels: Boolean,
    val hideCoeffDec: Boolean,
    val labelColor: Int,
    val e: Int,
    val f: Int,
    val g: Int,
    val h: Int,
    val i: Int,
    val j: Int,
    val k: Int,
    val l: Int,
    val m: Int,
    val n: Int,
    val o: Int,
    val p: Int,
    val q: Int,
    val r: Int
)
