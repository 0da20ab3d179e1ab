/*
 * Holds one immutable set of automatic-mode settings, with option and type sets.
 */
package app.auto

class AutoConfig(
    val mode: Int,
    val limit: Int,
    val autoOptions: HashSet<Int>,
    val autoEnabled: Boolean,
    @JvmField val paused: Boolean,
    val timestamp: Long,
    val radius: Int,
    val availableTypesAuto: HashSet<Int>
)
