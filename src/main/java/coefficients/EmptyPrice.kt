package coefficients

import com.bumptech.glide.d_2

/** No coefficient to show: the coefficient view is hidden. */
object EmptyPrice : d_2()
