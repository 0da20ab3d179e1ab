/*
 * Wraps a single hash map that is either newly created or taken from the caller and shared with
 * it.
 */
package com.bumptech.glide

/**
 * Holds a map of positions
 */
class g_2 {

    /**
     * Map of positions
     */
    @JvmField
    val map: HashMap<*, *>

    constructor(mode: Int) {
        when (mode) {
            1 -> {
                map = HashMap<Any?, Any?>()
                HashMap<Any?, Any?>()
            }
            else -> {
                map = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Keeps the caller's map itself, so changes made through either reference are seen by both.
     */
    constructor(ta_positions: HashMap<*, *>) {
        map = ta_positions
    }
}
