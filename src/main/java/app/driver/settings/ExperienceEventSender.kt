/*
 * When invoked, sends a DriverProfileRate carrying the given orders count and priority into
 * RadiusState.flow.
 */
package app.driver.settings

internal class ExperienceEventSender(
    private val ordersCount: Int,
    private val priority: Int
) {
    suspend operator fun invoke() {
        RadiusState.flow.emit(
            DriverProfileRate(
                ordersCount,
                priority
            )
        )
    }
}
