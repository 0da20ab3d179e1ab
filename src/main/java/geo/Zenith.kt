package geo

import java.math.BigDecimal

/** The angle of the sun from straight overhead, in degrees, that counts as sunrise or sunset. */
class Zenith(val degrees: BigDecimal)
