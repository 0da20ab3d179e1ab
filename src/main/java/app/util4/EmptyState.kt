package app.util4

import androidx.annotation.StringRes

/** An entry of the driver instructions list; [code] is its title. */
open class EmptyState(@StringRes val code: Int)
