package app.orders2

/**
 * One step of [DriverRidesRequest.applySteps]: it may pass on the data it is given, changed by
 * [apply], and [cleanUp] undoes what it left behind once the steps are done.
 */
interface DataStep {
    /** Whether this step works on [data]; a skipped step queues no clean-up. */
    fun shouldApply(data: Any?): Boolean

    /** The step's output for [data], handed to the next step. */
    suspend fun apply(data: Any?): Any?

    suspend fun cleanUp()
}
