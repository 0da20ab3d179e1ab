package route

/**
 * How the coefficients/orders tile layer draws: which labels it carries, whether labels and
 * falling coefficients are hidden, the label colour, and seven fill/stroke colour pairs, one pair
 * a hexagon kind (by LabelType ordinal: 0 orders, 1 waiting, 2 coefficients at a zoom of 0 or more
 * (top) or below it (bottom), 3 mixed, 4 price rise, 5 price fall). The Google tile painter reads
 * the pairs in declaration order as e/f … q/r.
 */
class BoardConfig(
    val labelMode: LabelMode,
    val hideLabels: Boolean,
    val hideCoeffDec: Boolean,
    val labelColor: Int,
    val orderFill: Int,
    val orderStroke: Int,
    val waitFill: Int,
    val waitStroke: Int,
    val priceIncFill: Int,
    val priceIncStroke: Int,
    val coeffFillTop: Int,
    val coeffStrokeTop: Int,
    val coeffFillBottom: Int,
    val coeffStrokeBottom: Int,
    val mixFill: Int,
    val mixStroke: Int,
    val priceDecFill: Int,
    val priceDecStroke: Int
) {
    val e: Int get() = orderFill
    val f: Int get() = orderStroke
    val g: Int get() = waitFill
    val h: Int get() = waitStroke
    val i: Int get() = priceIncFill
    val j: Int get() = priceIncStroke
    val k: Int get() = coeffFillTop
    val l: Int get() = coeffStrokeTop
    val m: Int get() = coeffFillBottom
    val n: Int get() = coeffStrokeBottom
    val o: Int get() = mixFill
    val p: Int get() = mixStroke
    val q: Int get() = priceDecFill
    val r: Int get() = priceDecStroke
}
