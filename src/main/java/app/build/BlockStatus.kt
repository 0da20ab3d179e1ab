package app.build

import app.viewcompat.ViewUtilsCompat

/**
 * How far the driver may edit an order, by the server's "ord_edit_md" code: the whole route,
 * part of it, or not at all.
 */
enum class BlockStatus(val code: Int) {
    FULL(0),
    PARTIAL(1),
    BLOCKED(2);

    val value: Int
        get() = code

    companion object {
        /** The status with [value] as its code, or null for an unknown code. */
        @JvmStatic
        fun fromValue(value: Int): BlockStatus? = ViewUtilsCompat.fromValue(value)
    }
}
