// Stand-in for Firebase In-App Messaging's experiment payload proto (a campaign's A/B experiment):
// the experiment, the variant this install is in, its trigger event and its timings.
package app.campaigns

class ExperimentRecord(
    val experimentId: String,
    val variantName: String,
    /** The event that activates the experiment. */
    val experimentName: String,
    private val startDate: Long,
    private val triggerTimeout: Long,
    private val expireTimeout: Long
) {
    /** Start of the experiment, in epoch milliseconds. */
    fun getStartDate(): Long = startDate

    /** How long the experiment waits for its trigger event, in milliseconds. */
    fun getTriggerTimeout(): Long = triggerTimeout

    /** How long the experiment stays active once triggered, in milliseconds. */
    fun getExpireTimeout(): Long = expireTimeout

    override fun toString(): String =
        "ExperimentRecord(experimentId=$experimentId, variantName=$variantName, triggerEvent=$experimentName)"
}
