package com.google.android.gms.internal.mlkit_language_id

/**
 * Bundle keys of the media classes: a field number as a base-36 string.
 */
object a_2 {

    /**
     * The keys of the five field numbers, in order.
     */
    @JvmStatic
    fun v(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): List<String> =
        listOf(first, second, third, fourth, fifth).map { Integer.toString(it, Character.MAX_RADIX) }
}
