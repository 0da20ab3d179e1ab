/*
 * Wraps a Long id that is 0 by default, with value equality from the data class.
 */
package ru.alneria.sdk

data class BuildingId(val value: Long = 0) {
    companion object
}
