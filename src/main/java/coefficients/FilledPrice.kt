package coefficients

import com.bumptech.glide.d_2

/** A coefficient, in percent, that the coefficient view shows. */
class FilledPrice(val coefficient: Int) : d_2()
