package app.belmedor

/**
 * The hexagons decoded for one coefficient id, with the extremes of each value among them. The
 * extremes are the ranges the hexagons' values are scaled within; the lower bounds start at the
 * neutral value (a coefficient of 1.0, a zero sum or time), so a single hexagon is scaled against it.
 */
class HexoAccumulator(val id: Int) {
    val hexos = ArrayList<HexoModel>()

    var maxIncCoeff: Double = 1.0
    var minIncCoeff: Double = 1.0
    var minDecCoeff: Double = 1.0

    var maxFix: Long = 0L
    var minFix: Long = 0L

    var maxMinGuarantee: Long = 0L
    var minMinGuarantee: Long = 0L

    var maxDriveTime: Int = 0
    var minDriveTime: Int = 0
}
