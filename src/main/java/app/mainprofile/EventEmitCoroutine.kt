/*
 * Posts a new EmptyState event to the given presenter when run.
 */
package app.mainprofile

class EventEmitCoroutine(
    val viewModel: MainProfilePresenter,
    val branch: Int,
) {
    suspend fun run() {
        viewModel.postEvent(EmptyState())
    }
}
