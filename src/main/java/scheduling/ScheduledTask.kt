package scheduling

/**
 * Work that is put on its schedule when asked to: LifecycleObserverWrapper type 4 asks once, on
 * the first ON_START of the lifecycle it watches.
 */
interface ScheduledTask {
    fun schedule()
}
